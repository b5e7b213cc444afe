/*
 * Serializable user record. Gson's SerializedName gives nickname and anonymous the JSON keys
 * "nickname" and "is_anonymous". When anonymous equals 1, the nickname and avatar-URL getters hide
 * the real values. A second set of fields (name, sex, uid) sits beside userId, nickname and
 * gender, each with its own getter.
 */
package com.health.liaoyu.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OwnerEntity implements Serializable {
    private String userId;
    @SerializedName("nickname")
    private String nickname;
    private String avatarUrl;
    private int gender;
    private int level = 0;
    @SerializedName("is_anonymous")
    private int anonymous;
    private List<String> photos;
    /**
     * Starts at -1, and level at 0; these values stay unless something assigns the fields.
     */
    private int rank = -1;
    private ArrayList<String> tags;
    private int fansCount;
    private String signature;
    private boolean verified = false;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        // Overwrites the stored nickname, not just the returned value. After one call with
        // anonymous == 1, the real nickname is gone from this object and from any later serialized
        // form of it.
        if (anonymous == 1) {
            nickname = "匿名用户";
        }
        return nickname;
    }

    public String getAvatarUrl() {
        // Returns an empty string, not null, for anonymous owners, and unlike getNickname it
        // leaves the field intact.
        if (anonymous == 1) {
            return "";
        }
        return avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public int getLevel() {
        return level;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public int getRank() {
        return rank;
    }

    public String getSignature() {
        return signature;
    }

    public int getFansCount() {
        return fansCount;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public boolean isVerified() {
        return verified;
    }

    private String name;
    private int sex;
    private String uid;

    /**
     * Returns avatarUrl without the anonymous check in getAvatarUrl, so it yields the stored URL
     * even when anonymous is 1.
     */
    public String getAvatar() {
        return avatarUrl;
    }
    public String getName() {
        return name;
    }
    public int getSex() {
        return sex;
    }
    public String getUid() {
        return uid;
    }
}
