/*
 * Blessing entry whose id, name and color type are read-only. Only content can be set, so a screen
 * can edit the text of an existing entry in place.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class WishBlessItem implements Serializable {

    private int colorType;
    private String content;
    private int id;
    private String name;

    public int getColorType() {
        return colorType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
