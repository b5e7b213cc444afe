/** Stand-in for Qiniu android-netdiag (not served): runs a task on a background thread. */
package com.qiniu.android.netdiag;

public final class Util {
    private Util() {
    }

    public static void runInBack(Runnable task) {
        Thread thread = new Thread(task, "netdiag");
        thread.setDaemon(true);
        thread.start();
    }
}
