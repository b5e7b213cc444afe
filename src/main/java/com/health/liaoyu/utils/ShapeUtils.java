/*
 * A single static factory that builds a new GradientDrawable on each call, so callers can change
 * one shape without touching the others; the alpha applies to the whole drawable.
 */
package com.health.liaoyu.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * Plain rounded backgrounds drawn in code.
 */
public class ShapeUtils {

    /**
     * A filled rectangle of the given colour with rounded corners (radius in pixels), drawn with
     * the given alpha (0-255).
     */
    public static GradientDrawable createShape(int color, int radius, int alpha) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(color);
        shape.setCornerRadius(radius);
        shape.setAlpha(alpha);
        return shape;
    }
}
