/*
 * A ReplacementSpan that draws its text range itself. getSize reserves the width, and draw paints
 * a filled rounded band, an optional outline and then the text, restoring the paint afterwards.
 * All spacing comes from the paint's text size through padding, and subclasses can change the band
 * by overriding drawBand or padding.
 */
package com.health.liaoyu.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * A word drawn as a tag: its text in the text colour on a rounded band of the background colour,
 * with a border of the text colour when the border is visible.
 */
public class TagSpan extends ReplacementSpan {

    protected final int bgColor;
    protected final int textColor;
    protected boolean borderVisible;

    public TagSpan(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    public void setBorderVisible(boolean borderVisible) {
        this.borderVisible = borderVisible;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reserves the text width plus three paddings while the band covers only two, so a gap of
        // one padding follows each tag. For example, 40 px of text with a padding of 10 reserves
        // 70 px for a 60 px band. fm is left as it is, so the line height comes from the font.
        return Math.round(paint.measureText(text, start, end) + padding(paint) * 3);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float padding = padding(paint);
        float width = paint.measureText(text, start, end) + padding * 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The band spans the font's ascent to descent around the baseline y, not the line's top
        // and bottom, so line spacing does not stretch it.
        RectF band = new RectF(x, y + fm.ascent, x + width, y + fm.descent);
        // The colour and style are saved here and restored at the end because the same Paint goes
        // on to draw the rest of the text.
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        drawBand(canvas, band, paint);
        if (borderVisible) {
            // The outline is drawn after the fill so it lies on top of it, with the same corner
            // radius as the band.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(textColor);
            canvas.drawRoundRect(band, padding, padding, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // The text starts one padding in from the band's left edge, on the original baseline.
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(color);
        paint.setStyle(style);
    }

    protected void drawBand(Canvas canvas, RectF band, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawRoundRect(band, padding(paint), padding(paint), paint);
    }

    protected float padding(Paint paint) {
        // A quarter of the text size: 48 px text gives 12 px, used for both the side padding and
        // the corner radius.
        return paint.getTextSize() / 4;
    }
}
