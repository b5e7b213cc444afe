/*
 * Holds a list of ShopEntity shops created empty, plus a products value kept as a single String
 * that is null until populated.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.ShopEntity;

import java.util.ArrayList;

public class StoreProductResp implements ApiModel {

    private ArrayList<ShopEntity> shops = new ArrayList<ShopEntity>();

    public ArrayList<ShopEntity> getShops() {
        return shops;
    }

    private String products;

    public String getProducts() {
        return products;
    }
}
