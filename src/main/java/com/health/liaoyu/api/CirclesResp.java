/*
 * Holds a list of circle entities, starting empty; the getter returns that same list.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.CirclesEntity;

import java.util.ArrayList;

public class CirclesResp implements ApiModel {
    private ArrayList<CirclesEntity> circles = new ArrayList<>();

    public ArrayList<CirclesEntity> getCircles() {
        return circles;
    }
}
