package com.health.liaoyu.api;

import com.health.liaoyu.entity.LuckyTabItem;

import java.util.ArrayList;

/**
 * The list starts empty, not null. The getter hands out that same list.
 */
public class LuckyTabResp implements ApiModel {
    private ArrayList<LuckyTabItem> tabs = new ArrayList<>();

    public ArrayList<LuckyTabItem> getTabs() {
        return tabs;
    }

    private ArrayList<Object> list;

    public ArrayList<Object> getList() {
        return list;
    }
}
