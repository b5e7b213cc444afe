/*
 * API model holding consultation items as a typed list and a second list of plain objects; both
 * start null.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class ShopItemConsultEntity implements ApiModel {
    private ArrayList<ShopItemConsultItem> items;

    public ArrayList<ShopItemConsultItem> getItems() {
        return items;
    }

    private ArrayList<Object> list;

    public ArrayList<Object> getList() {
        return list;
    }
}
