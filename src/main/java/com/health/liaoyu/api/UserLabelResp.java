/*
 * User label response wrapping a list of UserLabelItem entries.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.UserLabelItem;

import java.util.ArrayList;

/**
 * 获取用户标签
 */
public class UserLabelResp implements ApiModel {

    /**
     * Initialised empty so callers can iterate before any labels are set.
     */
    private ArrayList<UserLabelItem> labels = new ArrayList<>();

    public ArrayList<UserLabelItem> getLabels() {
        return labels;
    }
}
