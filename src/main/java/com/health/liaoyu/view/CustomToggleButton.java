/*
 * Paints a switch under the ToggleButton text. It draws a rounded background, then a colored block
 * on the right half when checked or the left half when unchecked. In slanted mode the block is a
 * narrower rectangle plus a four-sided path with one slanted edge. Before the text is drawn, the
 * canvas is shifted a quarter width toward the colored side. All positions use integer division.
 */
package com.health.liaoyu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.health.liaoyu.R;

/**
 * 自定义开关按钮
 */

@SuppressLint("DrawAllocation")
public class CustomToggleButton extends ToggleButton {
    /**
     * True draws the block as a rectangle plus a slanted path; false draws a plain half-width
     * rounded rectangle.
     */
    private boolean slanted = true;

    private int backgroundColor;
    private int checkedColor;
    private int uncheckedColor;
    /**
     * Only the three-argument constructor reads this, so with the two-argument constructor it
     * stays 0 and the corners are square.
     */
    private int cornerRadius;

    /**
     * Each path is built once, from the size at its first draw, and reused afterwards.
     */
    private Path checkedPath = null;
    private Path uncheckedPath = null;

    private Paint paint = new Paint();

    public CustomToggleButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomToggleButton);
        // The background default differs by constructor: 0x33000000 here and 0x44000000 in the
        // three-argument form.
        backgroundColor = a.getColor(0, 0x33000000);
        checkedColor = a.getColor(3, 0xff999999);
        uncheckedColor = a.getColor(2, 0xff555555);
        slanted = a.getBoolean(1, true);
        a.recycle();
    }

    public CustomToggleButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomToggleButton, defStyleAttr, 0);
        backgroundColor = a.getColor(0, 0x44000000);
        checkedColor = a.getColor(3, 0xff999999);
        uncheckedColor = a.getColor(2, 0xff555555);
        cornerRadius = a.getDimensionPixelSize(4, 2);
        slanted = a.getBoolean(1, true);
        a.recycle();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);
        if (isChecked()) {
            paint.setColor(checkedColor);
            if (!slanted) {
                canvas.drawRoundRect(new RectF(getWidth() / 2, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);
            } else {
                // For width 200 and height 40, the rectangle spans x 125 to 200 and the path runs
                // (80,0), (150,0), (150,40), (100,40), so its left edge slants.
                canvas.drawRoundRect(new RectF(getWidth() * 5 / 8, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);

                if (checkedPath == null) {
                    checkedPath = new Path();
                    checkedPath.moveTo(getWidth() / 2 - getHeight() / 2, 0);
                    checkedPath.lineTo(getWidth() * 3 / 4, 0);
                    checkedPath.lineTo(getWidth() * 3 / 4, getHeight());
                    checkedPath.lineTo(getWidth() / 2, getHeight());
                    checkedPath.lineTo(getWidth() / 2 - getHeight() / 2, 0);
                    checkedPath.close();
                }
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(checkedPath, paint);
            }

            // Moves the text that super draws a quarter width to the right, over the checked
            // block; in the unchecked state it moves left by the same amount.
            canvas.translate(getWidth() / 4, 0);
        } else {
            paint.setColor(uncheckedColor);
            if (!slanted) {
                canvas.drawRoundRect(new RectF(0, 0, getWidth() / 2, getHeight()), cornerRadius, cornerRadius, paint);
            } else {
                canvas.drawRoundRect(
                        new RectF(0, 0, getWidth() * 3 / 8, getHeight()),
                        cornerRadius, cornerRadius, paint);

                if (uncheckedPath == null) {
                    uncheckedPath = new Path();
                    // Mirrors the checked shape: for 200 by 40, the rectangle spans x 0 to 75 and
                    // the path runs (50,0), (50,40), (120,40), (100,0).
                    uncheckedPath.moveTo(getWidth() * 1 / 4, 0);
                    uncheckedPath.lineTo(getWidth() * 1 / 4, getHeight());
                    uncheckedPath.lineTo(getWidth() / 2 + getHeight() / 2, getHeight());
                    uncheckedPath.lineTo(getWidth() / 2, 0);
                    uncheckedPath.lineTo(getWidth() * 1 / 4, 0);
                    uncheckedPath.close();
                }

                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(uncheckedPath, paint);
            }

            canvas.translate(-getWidth()/4, 0);
        }

        super.onDraw(canvas);
    }
}
