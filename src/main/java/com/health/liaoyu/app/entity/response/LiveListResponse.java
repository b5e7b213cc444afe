/*
 * Holds one page of live rooms plus the user_id key; getLives and getList return the same list
 * instance, null if never filled.
 */
package com.health.liaoyu.app.entity.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of live rooms.
 */
public class LiveListResponse implements Serializable {

    @SerializedName("user_id")
    private String userId;
    private ArrayList<LiveItem> lives;

    public String getUserId() {
        return userId;
    }

    public ArrayList<LiveItem> getLives() {
        return lives;
    }

    public ArrayList<LiveItem> getList() {
        return lives;
    }
}
