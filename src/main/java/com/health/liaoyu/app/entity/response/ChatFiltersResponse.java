/*
 * Holds the discover categories in one list field; the getter hands back that list itself, or null
 * if never filled.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The chat categories of the discover page.
 */
public class ChatFiltersResponse implements Serializable {

    private ArrayList<DiscoverTypeItem> filters;

    public ArrayList<DiscoverTypeItem> getFilters() {
        return filters;
    }
}
