/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): a set of danmakus (IDanmakus). */
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    BaseDanmaku last();

    void addItem(BaseDanmaku danmaku);

    List<BaseDanmaku> items();
}
