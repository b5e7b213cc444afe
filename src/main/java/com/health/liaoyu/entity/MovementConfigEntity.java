/*
 * Display settings for a movement module: title, description, icon and link, plus duration and
 * sortOrder, the two ints callers can overwrite. Setting sortOrder here reorders nothing; any
 * sorting is the caller's job.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class MovementConfigEntity implements Serializable {

    private String description;
    private int duration;
    private String iconUrl;
    private String linkUrl;
    private int sortOrder;
    private String title;

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTitle() {
        return title;
    }
}
