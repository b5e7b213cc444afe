/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the danmaku settings (DanmakuContext);
 *  mDanmakuFactory makes danmakus. */
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public ViewCacheStuffer<?> cacheStuffer;
    public final Map<Integer, Integer> maxLines = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Whether danmaku text is drawn bold. */
    public DanmakuContext setDanmakuBold(boolean bold) {
        return this;
    }

    public DanmakuContext setDanmakuStyle(int style, float[] values) {
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean duplicateMerging) {
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float scrollSpeedFactor) {
        this.scrollSpeedFactor = scrollSpeedFactor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scaleTextSize) {
        this.scaleTextSize = scaleTextSize;
        return this;
    }

    public DanmakuContext setCacheStuffer(ViewCacheStuffer<?> stuffer, Object proxy) {
        this.cacheStuffer = stuffer;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        maxLines.putAll(maxLinesPair);
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> overlappingPreventionPair) {
        return this;
    }
}
