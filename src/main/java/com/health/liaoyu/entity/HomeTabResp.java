/*
 * API response with a title and the list of main tabs.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class HomeTabResp implements ApiModel {

    private String title;
    ArrayList<MainTabEntity> tabList;

    public ArrayList<MainTabEntity> getTabList() {
        return tabList;
    }

    public String getTitle() {
        return title;
    }
}
