/*
 * Holds two separate logistics-item lists, logistics and items. Each starts null and is returned
 * by its own getter.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.LogisticsItem;

import java.util.ArrayList;

public class LogisticsResp implements ApiModel {
    private ArrayList<LogisticsItem> logistics;

    public ArrayList<LogisticsItem> getLogistics() {
        return logistics;
    }

    private ArrayList<LogisticsItem> items;

    public ArrayList<LogisticsItem> getItems() {
        return items;
    }
}
