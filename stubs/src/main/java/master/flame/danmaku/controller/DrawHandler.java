/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the draw handler (DrawHandler); its Callback
 *  reports prepared, drawing finished, a danmaku shown and the clock (updateTimer). */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public final class DrawHandler {
    private DrawHandler() {
    }

    public interface Callback {
        void prepared();

        void drawingFinished();

        void danmakuShown(BaseDanmaku danmaku);

        void updateTimer(DanmakuTimer timer);
    }
}
