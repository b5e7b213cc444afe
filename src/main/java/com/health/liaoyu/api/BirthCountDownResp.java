/*
 * Holds two separate lists: countdown entities, which start empty, and untyped items, which start
 * null and are returned as they are.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.BirthCountDownEntity;

import java.util.ArrayList;

public class BirthCountDownResp implements ApiModel {
    private ArrayList<BirthCountDownEntity> countDowns = new ArrayList<>();

    public ArrayList<BirthCountDownEntity> getCountDowns() {
        return countDowns;
    }

    private ArrayList<Object> items;

    public ArrayList<Object> getItems() {
        return items;
    }
}
