/*
 * An explanation entry: a name, its explanation, keywords and a positionAsk string, all fixed by
 * the constructor.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpItem implements Serializable {

    private String name;
    private String explain;
    private ArrayList<String> keywords;
    private String positionAsk;

    public ExpItem(String name, String explain, ArrayList<String> keywords, String positionAsk) {
        this.name = name;
        this.explain = explain;
        // The list is stored as given, not copied, so later changes the caller makes to it show
        // here.
        this.keywords = keywords;
        this.positionAsk = positionAsk;
    }

    public String getName() {
        return name;
    }

    public String getExplain() {
        return explain;
    }

    public ArrayList<String> getKeywords() {
        return keywords;
    }

    public String getPositionAsk() {
        return positionAsk;
    }
}
