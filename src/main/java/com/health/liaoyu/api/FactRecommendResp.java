/*
 * Holds a list of fact-recommendation entities that starts empty and is returned unchanged by its
 * getter.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.FactRecommendEntity;

import java.util.ArrayList;

public class FactRecommendResp implements ApiModel {
    private ArrayList<FactRecommendEntity> recommends = new ArrayList<>();

    public ArrayList<FactRecommendEntity> getRecommends() {
        return recommends;
    }
}
