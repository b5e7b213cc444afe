/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the displayer settings (AndroidDisplayer.DisplayerConfig)
 *  under its shipped (minified) name. */
package master.flame.danmaku.danmaku.model.android.a;

public class a_2 {
}
