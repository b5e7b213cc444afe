/*
 * Holds a list of fact-label entities, starting empty; the getter returns that same list.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.FactLabelEntity;

import java.util.ArrayList;

public class FactLabelResp implements ApiModel {
    private ArrayList<FactLabelEntity> labels = new ArrayList<>();

    public ArrayList<FactLabelEntity> getLabels() {
        return labels;
    }
}
