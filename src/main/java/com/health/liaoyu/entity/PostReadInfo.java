/*
 * Read-only record of an image with its size, a type and two link strings, link and linkUrl, which
 * are separate fields and neither is derived from the other.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class PostReadInfo implements Serializable {

    private int height;
    private String imageUrl;
    private String link;
    private String linkUrl;
    private int type;
    private int width;

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }
}
