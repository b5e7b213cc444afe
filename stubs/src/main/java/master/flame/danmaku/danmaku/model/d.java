/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): one danmaku (BaseDanmaku) under its shipped (minified)
 *  names: d = tag, m = priority, w = isLive, d(long) = set time, a(Object) = set tag,
 *  a(g) = set duration. */
package master.flame.danmaku.danmaku.model;

public class d {
    public Object d;
    public int m;
    public boolean w;
    private final int type;
    private long time;
    private g duration = new g(3800);

    public d(int type) {
        this.type = type;
    }

    public void d(long time) {
        this.time = time;
    }

    public void a(Object tag) {
        this.d = tag;
    }

    public void a(g duration) {
        this.duration = duration;
    }
}
