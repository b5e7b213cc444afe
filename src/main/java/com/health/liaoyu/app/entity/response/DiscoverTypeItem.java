/*
 * Read-only bean of three strings for one discover category; with no setters, each getter returns
 * what parsing filled in, or null.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;

/**
 * A chat category of the discover page: icon, title and the link it opens.
 */
public class DiscoverTypeItem implements Serializable {

    private String icon;
    private String title;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
