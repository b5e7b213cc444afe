/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): a set of danmakus (IDanmakus); d() = the
 *  first one (its shipped, minified name). */
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    BaseDanmaku d();

    void addItem(BaseDanmaku danmaku);

    List<BaseDanmaku> items();
}
