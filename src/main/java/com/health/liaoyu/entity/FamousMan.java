package com.health.liaoyu.entity;

import java.io.Serializable;

public class FamousMan implements Serializable {

    private boolean added;
    private String avatarUrl;
    private boolean birthday;
    private String birthdayText;
    private long createTime;
    private String id;
    private String imageUrl;
    private String name;
    private int personType;
    private int showDuration;
    private long showTime;

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean hasBirthday() {
        return birthday;
    }

    public String getBirthdayText() {
        return birthdayText;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setPersonType(int personType) {
        this.personType = personType;
    }

    public void setShowDuration(int showDuration) {
        this.showDuration = showDuration;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
