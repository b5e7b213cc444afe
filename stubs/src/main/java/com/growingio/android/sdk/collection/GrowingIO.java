/** Stand-in for the GrowingIO 2.x SDK (not served): custom events are kept in memory and noted
 *  in logcat instead of being sent. */
package com.growingio.android.sdk.collection;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();
    private final List<String> events = new ArrayList<>();

    private GrowingIO() {}

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public synchronized GrowingIO track(String eventName) {
        events.add(eventName);
        Log.d("GrowingIO", "track " + eventName);
        return this;
    }
}
