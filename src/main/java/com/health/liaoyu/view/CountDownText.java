/*
 * Draws a TextView over a rounded rectangle. Each onDraw fills the measured area with the
 * background paint, strokes the same outline with the border paint, and then lets TextView draw
 * the text on top. Each setter changes a paint and posts a redraw, so the setters can be called
 * off the UI thread.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.health.liaoyu.R;

/**
 * 倒计时文字
 */

public class CountDownText extends TextView {

    private Paint borderPaint = new Paint();
    private Paint backgroundPaint = new Paint();
    private int borderWidth = 3;
    /**
     * Corner radius in pixels. Only the two-argument constructor reads it, from countdownText
     * attribute index 0; the other constructors keep 15.
     */
    private int radius = 15;

    public CountDownText(Context context) {
        super(context);

        initPaint();
    }

    public CountDownText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.countdownText);
        radius = (int) a.getDimension(0, 15);
        a.recycle();

        initPaint();
    }

    public CountDownText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    public void initPaint() {
        borderPaint.setColor(getResources().getColor(R.color.dark));
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        backgroundPaint.setColor(Color.TRANSPARENT);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        if (borderPaint != null) {
            borderPaint.setStrokeWidth(borderWidth);
            postInvalidate();
        }
    }

    public void setBorderColor(int color) {
        // A value of -1 is ignored, and since -1 is the int for opaque white, these color setters
        // cannot set white.
        if (color == -1) {
            return;
        }
        if (borderPaint != null) {
            borderPaint.setColor(color);
            postInvalidate();
        }
    }

    public void setBGBackgroundColor(int color) {
        if (color == -1) {
            return;
        }
        if (backgroundPaint != null) {
            backgroundPaint.setColor(color);
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        RectF rect = new RectF(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        // The stroke is centered on the view's edge, so half of the stroke width falls outside the
        // view.
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
        // Calling super last puts the text above both shapes.
        super.onDraw(canvas);
    }
}
