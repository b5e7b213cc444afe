package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field is mutable, and getFiles returns the live list rather than a copy.
 */
public class LivePreEntity implements Serializable {//直播状态预览实体
    private String startTime;//开始时间
    private String title;
    private String playUrl;
    private int status = 0;
    private String description;
    private String coverImage;
    /**
     * These defaults describe a 360x640 portrait stream at 15 fps, and they hold until the setters
     * override them.
     */
    private int width = 360;
    private int height = 640;
    private int fps = 15;
    private int orientation = 0;
    private int duration = 0;
    private String notice;
    private int likeCount;//被多少人喜欢
    private int viewerCount;
    private int count;//送礼对象的用户 id

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    /**
     * Starts out empty, not null, but setFiles can store null.
     */
    private List<FileWrap> files = new ArrayList<>();

    public List<FileWrap> getFiles() {
        return files;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getDuration() {
        return duration;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    /**
     * The list passed in is stored as is, so later changes by the caller show up here.
     */
    public void setFiles(List<FileWrap> files) {
        this.files = files;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCoverImage(String imageUrl) {
        this.coverImage = imageUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setViewerCount(int viewerCount) {
        this.viewerCount = viewerCount;
    }
}
