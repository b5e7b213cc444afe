/*
 * A named tag whose colour is held as an int, read-only.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ColorTag implements Serializable {

    private int color;
    private String name;

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }
}
