/*
 * Parsed tag with its cover image list, plus a selected flag the page toggles.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A live tag of the open-live page with the cover images offered for it; selected is the
 * page's own state.
 */
public class LiveTagItem implements Serializable {

    private int id;
    private String name;
    private ArrayList<String> images;
    /**
     * Transient, so Java serialization and Gson both skip it: a copy rebuilt from a serialized
     * form always reads false.
     */
    private transient boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
