/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the play clock (DanmakuTimer). */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
