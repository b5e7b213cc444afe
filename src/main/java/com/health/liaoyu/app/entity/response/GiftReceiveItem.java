/*
 * Holds one gift entry: a created_at string, gift_id, gift_count, an image string and a
 * GiftReceiveUser, each stored and returned unchanged.
 */
package com.health.liaoyu.app.entity.response;

/**
 * 礼物收到的列表
 */

public class GiftReceiveItem {
    private String created_at;
    /**
     * gift_count and gift_id are plain ints; nothing checks that the count is positive, and both
     * read 0 until set.
     */
    private int gift_count;
    private int gift_id;
    private String img;
    /**
     * user stays null until setUser runs, so callers reading it must allow for null.
     */
    private GiftReceiveUser user;

    public String getCreated_at() {
        return created_at;
    }

    public int getGift_count() {
        return gift_count;
    }

    public int getGift_id() {
        return gift_id;
    }

    public String getImg() {
        return img;
    }

    public GiftReceiveUser getUser() {
        return user;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUser(GiftReceiveUser user) {
        this.user = user;
    }
}
