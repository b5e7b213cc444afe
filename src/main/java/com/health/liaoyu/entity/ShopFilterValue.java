/*
 * One value of a shop filter. Its name and value are read-only, while index and selected can be
 * set, so a filter screen can renumber values and toggle a selection without replacing the object.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ShopFilterValue implements Serializable {

    private int index;
    private String name;
    private boolean selected;
    private String value;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    public String getValue() {
        return value;
    }
}
