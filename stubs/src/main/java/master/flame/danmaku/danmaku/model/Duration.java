/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): a duration (Duration). */
package master.flame.danmaku.danmaku.model;

public class Duration {
    public final long value;

    public Duration(long value) {
        this.value = value;
    }
}
