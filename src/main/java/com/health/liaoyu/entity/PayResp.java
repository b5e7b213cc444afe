/*
 * API model holding a list of payment channels, which starts empty rather than null.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class PayResp implements ApiModel {
    ArrayList<PayItem> channels = new ArrayList<>();

    public ArrayList<PayItem> getChannels() {
        return channels;
    }
}
