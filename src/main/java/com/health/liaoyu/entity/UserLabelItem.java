/*
 * A type string with its label list. The list starts empty, and getLabels returns that same live
 * list.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class UserLabelItem implements Serializable {

    private ArrayList<String> labels = new ArrayList<>();
    private String type;

    public ArrayList<String> getLabels() {
        return labels;
    }

    public String getType() {
        return type;
    }
}
