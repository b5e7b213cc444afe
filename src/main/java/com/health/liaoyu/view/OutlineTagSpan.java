/*
 * A TagSpan subclass that overrides only how the band is painted, keeping the base span's
 * measuring and text drawing.
 */
package com.health.liaoyu.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A tag drawn as an outline only: the rounded band is a stroke of the background colour, the text
 * inside in the text colour.
 */
public class OutlineTagSpan extends TagSpan {

    public OutlineTagSpan(int bgColor, int textColor) {
        super(bgColor, textColor);
    }

    @Override
    protected void drawBand(Canvas canvas, RectF band, Paint paint) {
        // Stroke style leaves the band's inside unfilled, so only its rounded border shows. The
        // corner radius is padding(paint) in both directions.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(bgColor);
        canvas.drawRoundRect(band, padding(paint), padding(paint), paint);
    }
}
