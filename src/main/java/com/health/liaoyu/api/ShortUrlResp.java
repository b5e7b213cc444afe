/*
 * Holds a list of ShortUrlItem values created empty at construction; getUrls and getList return
 * the same list object.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.ShortUrlItem;

import java.util.ArrayList;

public class ShortUrlResp implements ApiModel {

    private ArrayList<ShortUrlItem> urls = new ArrayList<ShortUrlItem>();

    public ShortUrlResp() {

    }

    public ArrayList<ShortUrlItem> getUrls() {
        return urls;
    }

    public ArrayList<ShortUrlItem> getList() {
        return urls;
    }
}
