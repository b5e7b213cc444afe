/** Stand-in for the NetEase NIM IM SDK's internal log (not served): writes to logcat under the
 *  caller's tag; debug detail is on when logcat's "NIM" tag is set to DEBUG. */
package com.netease.nimlib.log;

import android.util.Log;

public final class NimLog {
    private NimLog() {}

    public static boolean isDebug() {
        return Log.isLoggable("NIM", Log.DEBUG);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
