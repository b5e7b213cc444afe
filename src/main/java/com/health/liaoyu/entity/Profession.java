/*
 * Profession group for a picker: an icon, a name and a list of professions that starts empty, plus
 * a selected flag. The selected flag is the only field a caller can change.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Profession implements Serializable {

    private String iconUrl;
    private String name;
    private ArrayList<String> professionList = new ArrayList<>();
    private boolean selected;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getProfessionList() {
        return professionList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
