/*
 * Shop list response: a title and a list of ZTEntity shops.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.ZTEntity;

import java.util.ArrayList;

public class ZTShopListResp implements ApiModel {

    private String title;
    /**
     * Initialised empty so getShops can be iterated before any shops are set.
     */
    private ArrayList<ZTEntity> shops = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public ArrayList<ZTEntity> getShops() {
        return shops;
    }

}
