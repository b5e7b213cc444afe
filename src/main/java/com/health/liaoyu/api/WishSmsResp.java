/*
 * Birthday pre-wish SMS list response: a title, content text and BirthdayWishEntity items.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.BirthdayWishEntity;

import java.util.ArrayList;

/**
 * 获取预祝短信列表
 */
public class WishSmsResp implements ApiModel {

    private String title;
    private String content;
    /**
     * Initialised empty so either list getter can be iterated before items are set.
     */
    private ArrayList<BirthdayWishEntity> smsItems = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<BirthdayWishEntity> getSmsItems() {
        return smsItems;
    }

    /**
     * Alias of getSmsItems returning the same list, so changes through either are shared.
     */
    public ArrayList<BirthdayWishEntity> getSmsList() {
        return smsItems;
    }
}
