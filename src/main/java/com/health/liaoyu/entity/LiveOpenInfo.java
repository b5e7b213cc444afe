/*
 * Settings for opening a live room: title, cover, tag id and whether video is allowed. canVideo
 * has a setter but no getter, while the other three can be both read and written.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class LiveOpenInfo implements Serializable {

    private boolean canVideo;
    private String cover;
    private int tagId;
    private String title;

    public void setCanVideo(boolean canVideo) {
        this.canVideo = canVideo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
