/*
 * API response carrying a plain list of filter tabs, returned as stored.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterTabResp implements ApiModel, Serializable {

    private ArrayList<FilterTabEntity> tabs;

    public ArrayList<FilterTabEntity> getTabs() {
        return tabs;
    }
}
