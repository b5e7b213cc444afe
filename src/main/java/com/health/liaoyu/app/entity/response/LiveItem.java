/*
 * Serves both as a parsed list entry and as an editable draft: setters exist only for the draft
 * fields title, cover, tagId and liveType. Snake_case keys map onto userBg, tagId, liveType and
 * liveStatus. link, url and uri are three separate fields with their own getters, so readers must
 * pick the one the response fills.
 */
package com.health.liaoyu.app.entity.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A live room (or a chat entry) as the lists show it; also the draft of the open-live page
 * (title, tag, cover and live type) that is kept between visits.
 */
public class LiveItem implements Serializable {

    /**
     * 1 a live room, otherwise a chat entry.
     */
    private int type;
    private String title;
    private String name;
    private String avatar;
    private String cover;
    @SerializedName("user_bg")
    private String userBg;
    private String link;
    private String url;
    private String uri;
    @SerializedName("tag_id")
    private int tagId;
    private ArrayList<String> tags;
    /**
     * 1 video, otherwise voice.
     */
    @SerializedName("live_type")
    private int liveType;
    /**
     * 0 on air.
     */
    @SerializedName("live_status")
    private int liveStatus;
    private int hot;
    /**
     * Nested object; null when the response has no anchor, so getAnchor().getIntroduction() needs
     * a check.
     */
    private Anchor anchor;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Cover has a setter for the draft but no getter in this class.
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUserBg() {
        return userBg;
    }

    public String getLink() {
        return link;
    }

    public String getUrl() {
        return url;
    }

    public String getUri() {
        return uri;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getHot() {
        return hot;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public static class Anchor implements Serializable {
        private String introduction;

        public String getIntroduction() {
            return introduction;
        }
    }
}
