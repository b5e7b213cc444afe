/*
 * A plain mutable holder whose fields anyone may set; StatisticsManager fills time and deviceInfo
 * when they are unset. toString lists only the non-null fields, so an event with name "open" and
 * time 5 prints ElogData{name=open time=5}. deviceInfo never appears in that text.
 */
package com.health.statistics.entity;

import java.util.HashMap;

/** One statistics event: where it happened, what it was, its parameters and the device. */
public class ElogData {
    public String page;
    public String event;
    public String entry;
    public String action;
    public String name;
    public String category;
    public DeviceInfo deviceInfo;
    public HashMap<String, String> params;
    public HashMap<String, String> extras;
    /** When the event was logged (ms); set by the StatisticsManager. */
    public long time;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ElogData{");
        append(sb, "page", page);
        append(sb, "event", event);
        append(sb, "entry", entry);
        append(sb, "action", action);
        append(sb, "name", name);
        append(sb, "category", category);
        if (params != null) sb.append("params=").append(params).append(' ');
        if (extras != null) sb.append("extras=").append(extras).append(' ');
        return sb.append("time=").append(time).append('}').toString();
    }

    /**
     * Each present pair ends with a space, which is why the text before time= needs no separator
     * of its own.
     */
    private static void append(StringBuilder sb, String key, String value) {
        if (value != null) sb.append(key).append('=').append(value).append(' ');
    }
}
