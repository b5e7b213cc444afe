/*
 * Draws a horizontal dashed line whose stroke is as thick as the view is tall and whose color is
 * taken from a ColorDrawable background. onSizeChanged caches the size, and onDraw rebuilds the
 * whole path on each pass from those cached values.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class DottedLine extends View {

    private Paint paint = new Paint();

    private int width;
    private int height;
    private Path path;

    public DottedLine(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Keeps this view's drawing on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            int color = ((ColorDrawable) background).getColor();
            paint.setColor(color);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // The stroke is centered on y = 0 and is as wide as the view is tall.
        paint.setStrokeWidth(height);
        // Reset clears the previous frame's segments and puts the pen back at (0, 0), so the first
        // lineTo starts a dash at the left edge.
        path.reset();
        boolean flag = false;
        // segment length; at least 1px so narrow views still advance
        int temp = Math.max(1, width / 80);
        // Dashes and gaps alternate and are the same length. For a width of 800, temp is 10: the
        // loop draws 0–10, skips to 20, draws 20–30, and so on.
        for (int i = 0; i < width; i += temp) {
            if (flag) {
                path.moveTo(i + temp, 0);
            } else {
                // The last dash is cut off at the view's width so it does not run past the right
                // edge.
                if ((i + temp) < width) {
                    path.lineTo(i + temp, 0);
                } else {
                    path.lineTo(width, 0);
                }
            }
            flag = !flag;
        }
        canvas.drawPath(path, paint);
    }

}
