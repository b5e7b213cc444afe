/*
 * API model exposing a ChartPoint trend list read-only. It has no initializer, so the getter may
 * return null.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class PricesTrendEntity implements ApiModel {

    private ArrayList<ChartPoint> trends;

    public ArrayList<ChartPoint> getTrends() {
        return trends;
    }
}
