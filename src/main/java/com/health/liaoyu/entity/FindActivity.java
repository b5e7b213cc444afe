/*
 * Serializable activity record with a title, location, start and end times as longs, coordinates,
 * and an enrolled flag that starts false.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class FindActivity implements Serializable {

    private int activityId;
    private String title;
    private String location;
    private long startTime;
    private long endTime;
    private double longitude;
    private double latitude;
    /**
     * Package-private and false until data sets it; read through getEnrolled.
     */
    boolean enrolled = false;

    public int getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public boolean getEnrolled() {
        return enrolled;
    }
}
