/*
 * A forum tab with id, name, title and type. selected is its only mutable field; setSelected
 * changes just this tab, so keeping one tab selected means clearing the others.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ForumTabItem implements Serializable {

    private int id;
    private String name;
    private boolean selected;
    private String title;
    private String type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
