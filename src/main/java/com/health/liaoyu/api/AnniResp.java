/*
 * Holds a list of anniversary entities, created empty, which its getter returns as the same
 * object.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.AnniEntity;

import java.util.ArrayList;

public class AnniResp implements ApiModel {
    private ArrayList<AnniEntity> anniversaries = new ArrayList<>();

    public ArrayList<AnniEntity> getAnniversaries() {
        return anniversaries;
    }
}
