/*
 * Holds text and its colour string, both starting empty so a fresh object never returns null.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

/**
 * A piece of text with the colour it is shown in.
 */
public class ColoredText implements Serializable {

    private String text = "";
    private String color = "";

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }
}
