/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the danmaku list (Danmakus) under its shipped (minified)
 *  name e. */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.l;

public class e implements l {
    private final List<d> items = new ArrayList<>();

    @Override
    public d d() {
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public void addItem(d danmaku) {
        items.add(danmaku);
    }

    @Override
    public List<d> items() {
        return items;
    }
}
