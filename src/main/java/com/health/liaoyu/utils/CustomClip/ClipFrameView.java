/*
 * Draws a fixed-aspect crop frame over the view below it. The frame is sized on each layout
 * change. Each draw then darkens the area outside the frame and strokes a white border around it.
 * Callers read the frame's top-left corner, width and height to know which part of the image to
 * cut, so these values only mean something after the view has been sized.
 */
package com.health.liaoyu.utils.CustomClip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop frame over the picture: a 326:490 rectangle centred in the view (at most 80% of its
 * width and height), the area outside darkened.
 */
public class ClipFrameView extends View {

    /**
     * Height over width, so a frame 326 wide is 490 tall.
     */
    private static final float RATIO = 490f / 326f;

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();

    public ClipFrameView(Context context) {
        this(context, null);
    }

    public ClipFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width is fitted first. A 1000x1000 view gives 800 wide and about 1202 tall, which is too
        // tall, so the height drops to 800 and the width to about 532.
        float width = w * 0.8f;
        float height = width * RATIO;
        if (height > h * 0.8f) {
            height = h * 0.8f;
            width = height / RATIO;
        }
        frame.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
    }

    public PointF getFramePosition() {
        return new PointF(frame.left, frame.top);
    }

    public float getFrameWidth() {
        return frame.width();
    }

    public float getFrameHeight() {
        return frame.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path outside = new Path();
        // Even-odd filling leaves the inner rectangle unpainted, so only the area outside the
        // frame gets the mask.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.drawPath(outside, maskPaint);
        canvas.drawRect(frame, borderPaint);
    }
}
