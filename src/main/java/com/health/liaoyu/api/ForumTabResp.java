/*
 * Holds a list of forum tab items, starting empty, which is returned unchanged.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.ForumTabItem;

import java.util.ArrayList;

public class ForumTabResp implements ApiModel {
    private ArrayList<ForumTabItem> tabs = new ArrayList<>();

    public ArrayList<ForumTabItem> getTabs() {
        return tabs;
    }
}
