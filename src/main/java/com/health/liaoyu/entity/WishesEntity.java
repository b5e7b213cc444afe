/*
 * Read-only pair of an image string and a text string, both null until filled.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class WishesEntity implements Serializable {

    private String image;
    private String text;

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
