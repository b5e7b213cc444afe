/*
 * Holds a list of banner entities, created empty; the getter returns that same list.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.BannerEntity;

import java.util.ArrayList;

public class BannerResp implements ApiModel {
    private ArrayList<BannerEntity> banners = new ArrayList<>();

    public ArrayList<BannerEntity> getBanners() {
        return banners;
    }
}
