/*
 * A limited user's uid, nickname, avatar and limit type, read-only.
 */
package com.health.liaoyu.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user the anchor has limited in the live rooms: limitType 1 muted, 2 blocked.
 */
public class LiveLimitListBean implements Serializable {

    private int uid;
    private String nickname;
    private String avatar;
    /**
     * Gson reads this field from the JSON key "limit_type", so renaming the field is safe but
     * changing the annotation's key stops it being filled.
     */
    @SerializedName("limit_type")
    private int limitType;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLimitType() {
        return limitType;
    }
}
