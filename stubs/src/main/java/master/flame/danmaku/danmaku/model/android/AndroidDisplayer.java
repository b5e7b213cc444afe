/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the displayer (AndroidDisplayer), of which only
 *  its settings type DisplayerConfig is named. */
package master.flame.danmaku.danmaku.model.android;

public class AndroidDisplayer {
    public static class DisplayerConfig {
    }
}
