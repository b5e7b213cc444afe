/*
 * Turns lifecycle calls and reports into named ElogData records of category agent and hands them
 * to StatisticsManager. Every getInstance call attaches the context to the manager first, while
 * the static methods work without an instance. Screen and page durations use two separate static
 * start times on the elapsed-realtime clock, so a pause without a matching resume reports 0.
 */
package com.health.statistics;

import android.content.Context;
import android.os.SystemClock;

import com.health.statistics.entity.DeviceInfo;
import com.health.statistics.entity.ElogData;

import java.util.HashMap;

/**
 * Session and event statistics of the legacy screens: sessions, page times and named events go to
 * the {@link StatisticsManager} event log.
 */
public class StatisticsAgent {
    private static StatisticsAgent instance;
    /**
     * 0 means no resume is pending; onResume sets it and onPause clears it.
     */
    private static long resumedAt;
    private static long pageResumedAt;

    private StatisticsAgent() {
    }

    /**
     * The manager's attach runs on every call, not only the first, so each caller's context is
     * passed on.
     */
    public static synchronized StatisticsAgent getInstance(Context context) {
        StatisticsManager.getInstance().attach(context);
        if (instance == null) instance = new StatisticsAgent();
        return instance;
    }

    /** The install channel of the app. */
    public String getChannelCode() {
        return DeviceInfo.get().getChannel();
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        return StatisticsManager.getInstance().getDeviceInfo(context);
    }

    private static void record(Context context, String name, HashMap<String, String> params) {
        ElogData data = new ElogData();
        data.name = name;
        data.category = "agent";
        data.params = params;
        StatisticsManager.getInstance().record(context, data);
    }

    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        // Pairs consecutive arguments as key and value, and drops an odd trailing key; for
        // example, a, 1, b gives only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    public static void start(Context context) {
        record(context, "session_start", null);
    }

    public static synchronized void onResume(Context context) {
        resumedAt = SystemClock.elapsedRealtime();
        record(context, "resume", null);
    }

    public static synchronized void onPause(Context context) {
        // For example, a resume at 10000 ms and a pause at 13500 ms give a duration of 3500. The
        // start is then reset, so a second pause gives 0.
        long shown = resumedAt == 0 ? 0 : SystemClock.elapsedRealtime() - resumedAt;
        resumedAt = 0;
        record(context, "pause", params("duration", String.valueOf(shown)));
    }

    public static synchronized void onPageResume(Context context) {
        pageResumedAt = SystemClock.elapsedRealtime();
        record(context, "page_resume", null);
    }

    public static synchronized void onPagePause(Context context) {
        // Works like onPause but with its own start time, so page and screen timings do not
        // disturb each other.
        long shown = pageResumedAt == 0 ? 0 : SystemClock.elapsedRealtime() - pageResumedAt;
        pageResumedAt = 0;
        record(context, "page_pause", params("duration", String.valueOf(shown)));
    }

    /** A named event with optional labels, kept as label1, label2, ... */
    public static void onEvent(Context context, String eventId, String... labels) {
        HashMap<String, String> map = new HashMap<>();
        // Labels are numbered from 1: onEvent(c, id, x, y) records label1=x and label2=y, and no
        // labels gives an empty map, not null.
        for (int i = 0; i < labels.length; i++) map.put("label" + (i + 1), labels[i]);
        record(context, eventId, map);
    }

    public static void reportPersonCount(Context context, int count) {
        record(context, "person_count", params("count", String.valueOf(count)));
    }

    public static void reportBirthData(Context context, int solarCount, int lunarCount, int remindCount,
                                       int totalCount, int alarmCount) {
        record(context, "birth_data", params("solar", String.valueOf(solarCount), "lunar", String.valueOf(lunarCount),
                "remind", String.valueOf(remindCount), "total", String.valueOf(totalCount),
                "alarm", String.valueOf(alarmCount)));
    }

    public static void reportLoginCount(Context context, int count) {
        record(context, "login_count", params("count", String.valueOf(count)));
    }

    public static void reportExitPrompt(Context context) {
        record(context, "exit_prompt", null);
    }
}
