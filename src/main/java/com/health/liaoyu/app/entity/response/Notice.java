/*
 * Read-only notice: id is an int reading 0 when absent, and links reuses BannerItem, so each link
 * has an image and a link string.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A notice of the discover page with the links it opens (the first one on a tap).
 */
public class Notice implements Serializable {

    private int id;
    private String content;
    private ArrayList<BannerItem> links;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<BannerItem> getLinks() {
        return links;
    }
}
