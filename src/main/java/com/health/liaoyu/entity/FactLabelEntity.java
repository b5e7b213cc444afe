/*
 * Groups recommendation entries under one label name; the list starts empty so the getter returns
 * a list instead of null.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FactLabelEntity implements Serializable {

    private String labelName;
    private ArrayList<FactRecommendEntity> recommendList = new ArrayList<>();

    public String getLabelName() {
        return labelName;
    }

    public ArrayList<FactRecommendEntity> getRecommendList() {
        return recommendList;
    }
}
