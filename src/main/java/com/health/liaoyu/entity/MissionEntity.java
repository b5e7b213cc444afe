/*
 * A mission with id, title and description, an int progress towards an int target, and a rewarded
 * flag. rewarded is the only field with a setter, so a claimed reward can be marked in place.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class MissionEntity implements Serializable {

    private String desc;
    private int id;
    private int progress;
    private boolean rewarded;
    private int target;
    private String title;

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public int getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }
}
