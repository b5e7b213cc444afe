/*
 * API response carrying a title and a list of customization entries, both exposed read-only.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class CustomizeResp implements ApiModel {

    private String title;
    private ArrayList<CustomizeItem> customizeItems;

    public ArrayList<CustomizeItem> getCustomizeItems() {
        return customizeItems;
    }

    public String getTitle() {
        return title;
    }
}
