/*
 * Response model wrapping a list of BirthMenuItem entries that starts empty rather than null.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class BirthMenuResp implements ApiModel{
    ArrayList<BirthMenuItem> items = new ArrayList<>();

    public ArrayList<BirthMenuItem> getItems() {
        return items;
    }
}
