/*
 * Keeps one process-wide instance that holds the first application Context it is handed and a
 * queue of at most 500 events. Every public entry point funnels into add. add attaches the
 * Context, fills in a missing time and device snapshot on the caller's own ElogData object, trims
 * the queue and writes one debug line. DeviceInfo and AppInfo read the held Context back through
 * getContext, so app fields stay empty until some call here or in AppInfo has passed one.
 */
package com.health.statistics;

import android.content.Context;
import android.util.Log;

import com.health.statistics.entity.DeviceInfo;
import com.health.statistics.entity.ElogData;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * The app's event log: every tracked, reported or recorded event is stamped, written to logcat and
 * kept in a bounded queue of events waiting to be sent.
 */
public class StatisticsManager {
    private static final String TAG = "Statistics";
    /**
     * Once the queue holds 500 events, adding the 501st first drops the oldest, so the size stays
     * at 500.
     */
    private static final int MAX_PENDING = 500;
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private final ArrayDeque<ElogData> pending = new ArrayDeque<>();
    private Context appContext;

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context for the calls that come without one. */
    public synchronized void attach(Context context) {
        // Only the first non-null Context is kept, and its application Context is what gets
        // stored, so the singleton holds no Activity.
        if (context != null && appContext == null) appContext = context.getApplicationContext();
    }

    public synchronized Context getContext() {
        return appContext;
    }

    public DeviceInfo getDeviceInfo(Context context) {
        // Attaching first lets the snapshot below fill its app fields from this Context.
        attach(context);
        return DeviceInfo.get();
    }

    public void track(Context context, ElogData data) {
        add(context, "track", data);
    }

    public void report(Context context, ElogData data) {
        add(context, "report", data);
    }

    public void record(Context context, ElogData data) {
        add(context, "record", data);
    }

    public void report(Context context, String name, String category, HashMap<String, String> params) {
        add(context, "report", event(name, category, params));
    }

    public void trackEvent(Context context, String name, String category, HashMap<String, String> params) {
        add(context, "track", event(name, category, params));
    }

    private static ElogData event(String name, String category, HashMap<String, String> params) {
        ElogData data = new ElogData();
        data.name = name;
        data.category = category;
        // The caller may go on changing its map, so the event keeps its own copy.
        data.params = params == null ? null : new HashMap<>(params);
        return data;
    }

    private synchronized void add(Context context, String kind, ElogData data) {
        attach(context);
        if (data == null) return;
        // A time the caller already set is kept; only 0 is replaced with the current time.
        if (data.time == 0) data.time = System.currentTimeMillis();
        if (data.deviceInfo == null) data.deviceInfo = DeviceInfo.get();
        if (pending.size() == MAX_PENDING) pending.removeFirst();
        pending.addLast(data);
        Log.d(TAG, kind + " " + data);
    }

}
