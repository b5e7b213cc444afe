/*
 * Category node that forms a tree: each entry has a name, an id, an update time and a list of
 * child categories of the same type. The child list has no default, so it is null until set.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SMSCategoryEntity implements Serializable {
    private String name;
    private int categoryId;
    /**
     * Children reuse this type, so the tree can nest to any depth.
     */
    private ArrayList<SMSCategoryEntity> children;
    private long updateTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public ArrayList<SMSCategoryEntity> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<SMSCategoryEntity> children) {
        this.children = children;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
