package com.health.liaoyu.api;

import com.health.liaoyu.entity.AccompanyEntity;

import java.util.ArrayList;

/**
 * Holds chat entries. The list starts empty rather than null, and getChats returns that same list.
 */
public class AccompanyChatResp implements ApiModel {
    private ArrayList<AccompanyEntity> chats = new ArrayList<>();

    public ArrayList<AccompanyEntity> getChats() {
        return chats;
    }

    private String items;
    private ArrayList<Object> list;

    public String getItems() {
        return items;
    }
    public ArrayList<Object> getList() {
        return list;
    }
}
