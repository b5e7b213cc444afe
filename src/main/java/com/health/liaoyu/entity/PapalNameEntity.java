/*
 * API model of a named entry with title, summary, description and sort order, holding child
 * entries of the same type to form a tree. children starts as an empty list, so a leaf has zero
 * children rather than null unless the field is replaced.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class PapalNameEntity implements ApiModel {
    private String name;
    private String title;
    private String summary;
    private int sortOrder;
    private String description;
    ArrayList<PapalNameEntity> children = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public ArrayList<PapalNameEntity> getChildren() {
        return children;
    }

    public String getDescription() {
        return description;
    }
}
