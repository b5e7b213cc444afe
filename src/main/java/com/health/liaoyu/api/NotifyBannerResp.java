/*
 * Holds a double ratio, 0.0 by default, and a list of banner entities that starts empty.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.BannerEntity;

import java.util.ArrayList;

public class NotifyBannerResp implements ApiModel {
    private double ratio;
    private ArrayList<BannerEntity> banners = new ArrayList<>();

    public double getRatio() {
        return ratio;
    }

    public ArrayList<BannerEntity> getBanners() {
        return banners;
    }
}
