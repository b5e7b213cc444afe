/*
 * API response pairing a list of promotion items with one PromotionExtra block; both fields are
 * package-private and start null.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class PromotionResp implements ApiModel {
    ArrayList<PromotionItem> items;
    PromotionExtra promotionInfo;

    public ArrayList<PromotionItem> getItems() {
        return items;
    }

    public PromotionExtra getPromotionInfo() {
        return promotionInfo;
    }
}
