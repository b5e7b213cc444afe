/*
 * Mutable holder for extra data about a live message's sender. Both fields have setters, so they
 * can be filled after the object is built.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class LiveMsgExtra implements Serializable {
    /** The sender's level badge and fan level (the live message's "userInfo": lvImageUrl, fanLevel). */
    private String levelImageUrl;
    private int fanLevel;

    public String getLevelImageUrl() {
        return levelImageUrl;
    }

    public void setLevelImageUrl(String levelImageUrl) {
        this.levelImageUrl = levelImageUrl;
    }

    public int getFanLevel() {
        return fanLevel;
    }

    public void setFanLevel(int fanLevel) {
        this.fanLevel = fanLevel;
    }

}
