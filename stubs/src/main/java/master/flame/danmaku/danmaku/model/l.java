/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): a set of danmakus (IDanmakus) under its shipped (minified)
 *  name l; d() = the first one. */
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface l {
    d d();

    void addItem(d danmaku);

    List<d> items();
}
