/*
 * Generic response that holds one ArrayList of items of any type.
 */
package com.health.liaoyu.api;

import java.util.ArrayList;

/**
 * A response that is one list of items; getData and getList return the same list.
 */
public class CommonArrayResp<T> implements ApiModel {

    /**
     * items starts as an empty list rather than null, so callers can iterate it at once.
     */
    private ArrayList<T> items = new ArrayList<>();

    public ArrayList<T> getItems() {
        return items;
    }

    public ArrayList<T> getData() {
        return items;
    }

    public ArrayList<T> getList() {
        return items;
    }
}
