/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the play clock (DanmakuTimer) under its shipped
 *  (minified) name f. */
package master.flame.danmaku.danmaku.model;

public class f {
}
