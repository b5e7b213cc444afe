/*
 * Profile of one user as returned for follower lists: id, nickname, avatar, gender, VIP level,
 * mutual count, signature, background image and age. It nests a list of the same type, so one
 * response can carry a user together with that user's followers.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class FollowerEntity implements ApiModel {

    private int userId;
    private String nickname;
    private String avatar;
    private int gender;
    private int vipLevel;
    /**
     * Starts at 0, so a profile without this data reports no mutual connections.
     */
    private int mutualCount = 0;
    private String signature;
    private String backgroundUrl;
    private int age;
    /**
     * Starts empty instead of null; each entry is a full FollowerEntity with its own list.
     */
    ArrayList<FollowerEntity> followers = new ArrayList<>();

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public ArrayList<FollowerEntity> getFollowers() {
        return followers;
    }

    public int getMutualCount() {
        return mutualCount;
    }

    public String getSignature() {
        return signature;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
