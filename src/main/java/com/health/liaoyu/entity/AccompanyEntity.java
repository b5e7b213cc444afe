/*
 * Serializable data holder with a name, avatar, age, descriptions, an audio entry, price, sex,
 * tags and several link fields, all exposed through getters. Only followStatus has a setter, so it
 * is the one value callers can change on an existing instance.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AccompanyEntity implements Serializable {

    private String age;
    private CommentAudioEntity audio;
    private String avatar;
    private String callText;
    /**
     * desc and description are separate fields with separate getters.
     */
    private String desc;
    private String description;
    private int followStatus;
    private String link;
    private String name;
    private int price;
    private String scheme;
    private int sex;
    /**
     * Starts as an empty list, not null, and holds untyped Object entries. getTags returns this
     * same list, so changes made to it change the entity.
     */
    private ArrayList<Object> tags = new ArrayList<>();
    private String uid;
    private String uri;

    public String getAge() {
        return age;
    }

    public CommentAudioEntity getAudio() {
        return audio;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCallText() {
        return callText;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescription() {
        return description;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getScheme() {
        return scheme;
    }

    public int getSex() {
        return sex;
    }

    public ArrayList<Object> getTags() {
        return tags;
    }

    public String getUid() {
        return uid;
    }

    public String getUri() {
        return uri;
    }
}
