/*
 * Blessing-message list response holding WishBlessItem entries.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.WishBlessItem;

import java.util.ArrayList;

/**
 * 获取祝福语列表
 */
public class WishBlessResp implements ApiModel {

    private ArrayList<WishBlessItem> blesses = new ArrayList<>();

    public ArrayList<WishBlessItem> getBlesses() {
        return blesses;
    }

    /**
     * Alias of getBlesses; both return the same list object.
     */
    public ArrayList<WishBlessItem> getItems() {
        return blesses;
    }
}
