/*
 * A moment response that nests itself: each node has a day, child groups of the same type and its
 * media. Both lists start empty, so a walk stops at nodes without groups.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MomentResp implements Serializable {

    private String day;
    private ArrayList<MomentResp> groups = new ArrayList<>();
    private ArrayList<MomentMedia> moments = new ArrayList<>();

    public String getDay() {
        return day;
    }

    public ArrayList<MomentResp> getGroups() {
        return groups;
    }

    public ArrayList<MomentMedia> getMoments() {
        return moments;
    }
}
