/*
 * Read-only share payload: a title, an image, a URL and a key, plus a map of per-channel share
 * entries keyed by String. The map has no initializer, so getChannels returns null when no
 * channels were filled.
 */
package com.health.liaoyu.entity;

import java.util.HashMap;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    private HashMap<String, ShareEntity> channels;
    private String image;
    private String key;
    private String title;
    private String url;

    public HashMap<String, ShareEntity> getChannels() {
        return channels;
    }

    public String getImage() {
        return image;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
