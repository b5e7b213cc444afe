/*
 * A festival's name, date, count, image and link, all strings; count and date are text, so any
 * arithmetic or date handling needs parsing first.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class FestivalEntity implements Serializable {

    private String count;
    private String date;
    private String imageUrl;
    private String name;
    private String url;

    public String getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
