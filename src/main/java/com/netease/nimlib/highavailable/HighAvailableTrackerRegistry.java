/*
 * Holds a process-wide flag for whether the HAV HTTP request tracker is registered. The
 * AtomicBoolean makes each set visible to readers on other threads without locking.
 */
package com.netease.nimlib.highavailable;

import java.util.concurrent.atomic.AtomicBoolean;

import android.util.Log;

/**
 * HAV HTTP 请求埋点注册状态开关.
 */
public final class HighAvailableTrackerRegistry {
    private static final AtomicBoolean registered = new AtomicBoolean(false);

    public static void setRegistered(boolean isReg) {
        Log.d("HighAvailableTrackerRegistry", "markHavHttpRequestTrackerRegistered, registered=" + isReg);
        registered.set(isReg);
    }

    public static boolean isRegistered() {
        return registered.get();
    }

}
