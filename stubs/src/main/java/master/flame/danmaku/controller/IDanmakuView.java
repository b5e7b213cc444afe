/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the danmaku view (IDanmakuView); its
 *  OnDanmakuClickListener is told of clicks on danmakus, on the view and of long clicks. */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    interface OnDanmakuClickListener {
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);

        boolean onDanmakuLongClick(IDanmakus danmakus);
    }

    void setCallback(DrawHandler.Callback callback);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    void start();

    void stop();

    void release();

    void addDanmaku(BaseDanmaku item);

    void enableDanmakuDrawingCache(boolean enable);

    void showFPS(boolean show);

    long getCurrentTime();
}
