/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the danmaku settings, under the shipped (minified) names:
 *  a() = create, a(int, float[]) = style, b(boolean) = duplicate merging, b(float) = scroll speed
 *  factor, a(float) = text scale, a(j, proxy) = view stuffer, a(Map) = maximum lines, b(Map) =
 *  overlap prevention, t = the danmaku factory (t.a(type) makes one). */
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.d;

public class DanmakuContext {
    public static class Factory {
        public d a(int type) {
            return new d(type);
        }
    }

    public final Factory t = new Factory();
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public j<?> cacheStuffer;
    public final Map<Integer, Integer> maxLines = new HashMap<>();

    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    /** Whether danmakus may be drawn (they may). */
    public DanmakuContext a(boolean enabled) {
        return this;
    }

    public DanmakuContext a(int style, float[] values) {
        return this;
    }

    public DanmakuContext b(boolean duplicateMerging) {
        return this;
    }

    public DanmakuContext b(float scrollSpeedFactor) {
        this.scrollSpeedFactor = scrollSpeedFactor;
        return this;
    }

    public DanmakuContext a(float scaleTextSize) {
        this.scaleTextSize = scaleTextSize;
        return this;
    }

    public DanmakuContext a(j<?> stuffer, Object proxy) {
        this.cacheStuffer = stuffer;
        return this;
    }

    public DanmakuContext a(Map<Integer, Integer> maxLinesPair) {
        maxLines.putAll(maxLinesPair);
        return this;
    }

    public DanmakuContext b(Map<Integer, Boolean> overlappingPreventionPair) {
        return this;
    }
}
