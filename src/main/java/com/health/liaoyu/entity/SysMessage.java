/*
 * Read-only system message with a title, content, an image and two separate link strings. time is
 * an int, unlike the long times elsewhere, so it holds at most 2147483647 and reads 0 when absent.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class SysMessage implements Serializable {

    private String content;
    private String id;
    private String imageUrl;
    private String link;
    private String linkUrl;
    private int time;
    private String title;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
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

    public int getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }
}
