/*
 * Serializable calendar entry with a title, descriptions, image and avatar urls, a day number and
 * week fields; only weekTitle can be set. It is unrelated to the CalendarEvent interface in the
 * date package despite the shared simple name: its type here is a String, not an int.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class CalendarEvent implements Serializable {

    private String avatarUrl;
    private int day;
    private String factDesc;
    private String festivalDesc;
    private String imageUrl;
    private String title;
    private String type;
    private String url;
    private String weekDay;
    private String weekTitle;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getDay() {
        return day;
    }

    public String getFactDesc() {
        return factDesc;
    }

    public String getFestivalDesc() {
        return festivalDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public String getWeekTitle() {
        return weekTitle;
    }

    public void setWeekTitle(String weekTitle) {
        this.weekTitle = weekTitle;
    }
}
