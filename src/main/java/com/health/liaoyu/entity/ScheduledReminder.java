package com.health.liaoyu.entity;

import java.io.Serializable;

public class ScheduledReminder implements Serializable {

    private int cycle;
    private String id;
    private long triggerTime;

    public int getCycle() {
        return cycle;
    }

    public String getId() {
        return id;
    }

    public long getTriggerTime() {
        return triggerTime;
    }
}
