/*
 * API model wrapping a list of PersonalityItem entries that starts empty. getItems returns that
 * same list.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class PersonalityResp implements ApiModel {
    private ArrayList<PersonalityItem> items = new ArrayList<>();

    public ArrayList<PersonalityItem> getItems() {
        return items;
    }
}
