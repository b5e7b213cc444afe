/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): one danmaku (BaseDanmaku). */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public Object tag;
    public int priority;
    public boolean isLive;
    private final int type;
    private long time;
    private Duration duration = new Duration(3800);

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }
}
