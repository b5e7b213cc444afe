/*
 * Holds a list of shop locations that starts empty; the getter returns the list itself.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.ShopLocation;

import java.util.ArrayList;

// 地点列表响应
public class LocationListResp implements ApiModel {
    private ArrayList<ShopLocation> locations = new ArrayList<>();

    public ArrayList<ShopLocation> getLocations() {
        return locations;
    }
}
