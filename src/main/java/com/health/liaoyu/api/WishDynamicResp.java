/*
 * Wish detail response: the wishing person, content, anonymity and follow flags, a list of
 * dynamics, share data, a card URL, and birthday and self flags. Fields are read only through
 * getters. Serializing it needs Person, ShareEntity and WishDynamicEntity to be Serializable
 * whenever they are present.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.ShareEntity;
import com.health.liaoyu.entity.WishDynamicEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 许愿池--获取愿望详情
 */
public class WishDynamicResp implements ApiModel, Serializable {

    private Person person;
    private String content;
    private boolean anonymous;
    private boolean followed;
    private ArrayList<WishDynamicEntity> dynamics = new ArrayList<>();
    private ShareEntity share;

    public Person getPerson() {
        return person;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<WishDynamicEntity> getDynamics() {
        return dynamics;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isFollowed() {
        return followed;
    }

    public ShareEntity getShare() {
        return share;
    }

    private String cardUrl;
    private boolean birthday;
    private boolean self;

    public String getCardUrl() {
        return cardUrl;
    }
    /**
     * Returns the same share object as getShare; both accessors read one field.
     */
    public ShareEntity getShareEntity() {
        return share;
    }
    public boolean isBirthday() {
        return birthday;
    }
    public boolean isSelf() {
        return self;
    }
}
