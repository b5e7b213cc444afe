/*
 * Holds a list of lucky tab items, starting empty; getTabs and getList return that same list.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.LuckyTabItem;

import java.util.ArrayList;

public class LuckyTabResp implements ApiModel {
    private ArrayList<LuckyTabItem> tabs = new ArrayList<>();

    public ArrayList<LuckyTabItem> getTabs() {
        return tabs;
    }


    public ArrayList<LuckyTabItem> getList() {
        return tabs;
    }
}
