/*
 * Response model holding a list of ShopEntity items that starts empty and has no accessors.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class AddOnItemResp implements ApiModel {
    private ArrayList<ShopEntity> items = new ArrayList<>();
}
