/*
 * Holds the recommended consultants in a single list field; the getter returns that list itself,
 * or null if never filled.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The consultants recommended on the discover page.
 */
public class ChatRecommendResponse implements Serializable {

    private ArrayList<RecommendItem> recommends;

    public ArrayList<RecommendItem> getRecommends() {
        return recommends;
    }
}
