/*
 * Unlike the parsed beans, this one is built and changed by the page through its setters. Getter
 * and setter names do not always match: setTitle pairs with getName and setTag with getLabel.
 * introduction has a getter only, and nothing here assigns it.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;

/**
 * A cover preview of the open-live page: the image, the anchor's avatar, the title typed so far,
 * the tag chosen and whether the cover is the one picked.
 */
public class LiveImageItem implements Serializable {

    private String url;
    private String avatar;
    private String title;
    private String introduction;
    /**
     * 1 a live cover.
     */
    private int type;
    private LiveTagItem tag;
    /**
     * Primitive, so a new item starts unselected; setSelected(true) marks it as the picked cover.
     */
    private boolean selected;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LiveTagItem getLabel() {
        return tag;
    }

    public void setTag(LiveTagItem tag) {
        this.tag = tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
