/*
 * A tree node for relation groups: each group holds its own child groups, a key, a title, a remark
 * and an expanded flag.
 */
package com.health.liaoyu.api;

import java.util.ArrayList;

public class RelationGroup implements ApiModel {

    private ArrayList<RelationGroup> children = new ArrayList<>();
    private boolean expanded;
    private String key;
    private String remark;
    private String title;

    public ArrayList<RelationGroup> getChildren() {
        return children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public String getKey() {
        return key;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    /**
     * expanded is the only field with a setter, so it is the one value callers change after
     * loading.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
