/*
 * A plain mutable holder of public fields with defaults. Nothing here reads the fields; the view
 * that renders tags applies them.
 */
package com.health.liaoyu.view;

import android.graphics.Color;

/**
 * One tag of a {@link mTagView}: its text, how it looks (sizes in dp and sp), whether it is
 * selected, and what the caller keeps on it (data, extra, tagData). A background resource, when
 * set, replaces the drawn colour and border; a margin below 0 keeps the view's spacing.
 */
public class TagModel {
    public String text;
    /**
     * By default, tags have dark grey text at 14 on white, with a light grey border of width 1 and
     * a corner radius of 4.
     */
    public int textColor = Color.DKGRAY;
    public float textSize = 14;
    public int borderColor = Color.LTGRAY;
    public float borderWidth = 1;
    public int backgroundColor = Color.WHITE;
    public int backgroundResId;
    public int backgroundRes;
    public float radius = 4;
    /**
     * -1 is the value that keeps the view's own spacing.
     */
    public int marginLeft = -1;
    public int marginTop = -1;
    public boolean isSelected;
    public Object data;
    public Object extra;
    public Object tagData;

    public TagModel(String text) {
        this.text = text;
    }
}
