/*
 * Wraps a list of AccompanyHistoryEntity items; getItems hands back the stored list itself, which
 * is null until setItems runs.
 */
package com.health.liaoyu.app.entity.response;

import java.util.ArrayList;

public class AccompanyHistoryResp {

    private ArrayList<AccompanyHistoryEntity> items;

    public ArrayList<AccompanyHistoryEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<AccompanyHistoryEntity> items) {
        this.items = items;
    }
}
