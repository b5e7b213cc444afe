/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the danmaku list (Danmakus). */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public BaseDanmaku last() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    @Override
    public void addItem(BaseDanmaku danmaku) {
        items.add(danmaku);
    }

    @Override
    public List<BaseDanmaku> items() {
        return items;
    }
}
