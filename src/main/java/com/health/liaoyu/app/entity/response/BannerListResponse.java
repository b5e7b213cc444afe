/*
 * Wraps one list of banners; getBanners and getList return the same list instance, which is null
 * when the key is absent.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The banners of one position.
 */
public class BannerListResponse implements Serializable {

    private ArrayList<BannerItem> banners;

    public ArrayList<BannerItem> getBanners() {
        return banners;
    }

    public ArrayList<BannerItem> getList() {
        return banners;
    }
}
