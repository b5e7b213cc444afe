/*
 * Holds the tags and the video switch; videoEnable is an int, so an absent key reads 0, the same
 * as video not allowed.
 */
package com.health.liaoyu.app.entity.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the open-live page offers: the tags and whether video lives are allowed (1).
 */
public class LiveOpenConfigResponse implements Serializable {

    private ArrayList<LiveTagItem> tags;
    @SerializedName("video_enable")
    private int videoEnable;

    public ArrayList<LiveTagItem> getTags() {
        return tags;
    }

    public int getVideoEnable() {
        return videoEnable;
    }
}
