/*
 * Wraps a list of UserFollowerEntity items, which starts empty rather than null until setItems
 * replaces it.
 */
package com.health.liaoyu.app.entity.response;

import java.util.ArrayList;

public class UserFollowerResp {
    private ArrayList<UserFollowerEntity> items=new ArrayList<>();

    public ArrayList<UserFollowerEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<UserFollowerEntity> items) {
        this.items = items;
    }

}
