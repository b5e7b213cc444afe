/*
 * Holds one list of accompany-chat entities and exposes it under three getter names, each
 * returning the same live list rather than a copy.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.AccompanyEntity;

import java.util.ArrayList;

public class AccompanyChatResp implements ApiModel {
    private ArrayList<AccompanyEntity> chats = new ArrayList<>();

    public ArrayList<AccompanyEntity> getChats() {
        return chats;
    }

    public ArrayList<AccompanyEntity> getItems() {
        return chats;
    }

    public ArrayList<AccompanyEntity> getList() {
        return chats;
    }
}
