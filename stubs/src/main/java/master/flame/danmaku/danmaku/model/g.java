/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): a duration (Duration) under its shipped (minified) name g. */
package master.flame.danmaku.danmaku.model;

public class g {
    public final long value;

    public g(long value) {
        this.value = value;
    }
}
