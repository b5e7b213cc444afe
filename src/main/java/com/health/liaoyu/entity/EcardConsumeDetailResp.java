/*
 * Response model for an electronic card consumption: amount spent, balance remaining, consume time
 * as a long, merchant name and the list of consumed items, all read-only.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

/**
 * 电子卡消费明细
 */
public class EcardConsumeDetailResp implements ApiModel {

    private double consumeAmount;
    private double remainingBalance;
    private long consumeTime;
    private String merchantName;
    private ArrayList<ConsumeItem> consumeItems;


    public String getMerchantName() {
        return merchantName;
    }

    public double getConsumeAmount() {
        return consumeAmount;
    }

    public double getRemainingBalance() {
        return remainingBalance;
    }

    public long getConsumeTime() {
        return consumeTime;
    }

    public ArrayList<ConsumeItem> getConsumeItems() {
        return consumeItems;
    }
}
