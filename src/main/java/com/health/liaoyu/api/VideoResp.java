/*
 * Video list response wrapping a list of VideoItem entries.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.VideoItem;

import java.util.ArrayList;

/**
 * 视频列表
 */
public class VideoResp implements ApiModel {

    /**
     * Initialised empty so getVideos can be iterated even when no videos were set.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }
}
