/*
 * Shop list response holding its items, with "" as the default sort key and sort order and 3 as
 * the default page size.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class ShopListEntity implements ApiModel {

    private ArrayList<ShopListItemEntity> items;
    private String sortKey = "";
    private String sortOrder = "";
    private int pageSize = 3;

    public ArrayList<ShopListItemEntity> getItems() {
        return items;
    }
}
