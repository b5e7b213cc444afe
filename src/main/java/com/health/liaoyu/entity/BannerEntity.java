/*
 * Describes a banner: an id, a title, an image URL, a link URL, an action type, an extra string,
 * an enabled flag and a weight. extra has only a getter and weight only a setter.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class BannerEntity implements Serializable {
    private int id;
    private String title;
    private String imageUrl;
    private String linkUrl;
    private String actionType;
    private String extra;
    /**
     * A boolean field defaults to false, so a banner counts as disabled until setEnabled(true) is
     * called.
     */
    private boolean enabled;
    /**
     * Written by setWeight, and nothing in this class reads it back.
     */
    private double weight;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

}
