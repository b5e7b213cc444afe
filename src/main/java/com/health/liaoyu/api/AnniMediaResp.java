/*
 * Holds anniversary media entities and derives a list of their thumbnails; both getters return a
 * fresh empty list when the field is null.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.AnniMediaEntity;

import java.util.ArrayList;

public class AnniMediaResp implements ApiModel {
    private ArrayList<AnniMediaEntity> medias = new ArrayList<>();

    public ArrayList<AnniMediaEntity> getMedias() {
        if (medias == null) {
            return new ArrayList<>();
        }
        return medias;
    }

    public ArrayList<String> getMediaUrls() {
        if (medias == null) {
            return new ArrayList<>();
        }
        // Builds a new list on each call, with one entry per entity in order.
        ArrayList<String> urls = new ArrayList<>();
        for (AnniMediaEntity impressEntity : medias) {
            urls.add(impressEntity.getThumbnail());
        }
        return urls;
    }
}
