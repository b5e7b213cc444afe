/*
 * Holds one list of live items; the getter returns that list itself, or null if never filled.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The followed users that are on air now.
 */
public class LiveFollowResponse implements Serializable {

    private ArrayList<LiveItem> list;

    public ArrayList<LiveItem> getList() {
        return list;
    }
}
