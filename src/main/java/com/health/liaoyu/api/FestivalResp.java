/*
 * Holds a list of festival entities, starting empty, which its getter returns without copying.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.FestivalEntity;

import java.util.ArrayList;

public class FestivalResp implements ApiModel {
    private ArrayList<FestivalEntity> festivals = new ArrayList<>();

    public ArrayList<FestivalEntity> getFestivals() {
        return festivals;
    }
}
