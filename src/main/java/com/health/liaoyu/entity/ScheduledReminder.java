/*
 * Read-only reminder record with getters only. Nothing here computes the next firing from
 * triggerTime and cycle, and an absent cycle reads as 0, which is the one-time case.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

/**
 * A reminder the server scheduled: when it first fires (triggerTime, seconds), how it repeats
 * (cycle: 0 once, 1 daily, 3 monthly, ...) and what it says.
 */
public class ScheduledReminder implements Serializable {

    private int cycle;
    private String id;
    /**
     * Stored in seconds, so multiply by 1000 before comparing it with System.currentTimeMillis.
     */
    private long triggerTime;
    private String title;
    private String content;
    private String uri;

    public int getCycle() {
        return cycle;
    }

    public String getId() {
        return id;
    }

    public long getTriggerTime() {
        return triggerTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUri() {
        return uri;
    }
}
