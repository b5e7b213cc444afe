package com.health.liaoyu.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an item view of FancyCoverFlow and draws it through an off-screen bitmap,
 * so that saturation and an optional reflection can be applied.
 */
class FancyCoverFlowItemWrapper extends ViewGroup {
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private float saturation;
    private ColorMatrix colorMatrix;
    private float reflectionRatio;
    private int reflectionGap;
    private boolean reflectionEnabled = false;
    private float childScale;

    public FancyCoverFlowItemWrapper(Context context) {
        super(context);
        initPaint();
    }

    public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        colorMatrix = new ColorMatrix();

        //full saturation by default
        setSaturation(1.0f);
    }

    void setReflectionEnabled(boolean reflectionEnabled) {
        this.reflectionEnabled = reflectionEnabled;
    }

    void setReflectionRatio(float reflectionRatio) {
        this.reflectionRatio = reflectionRatio;
    }

    void setReflectionGap(int reflectionGap) {
        this.reflectionGap = reflectionGap;
    }

    public void setSaturation(float saturation) {
        // The field starts at 0, so the constructor's call with 1.0 always installs a filter. A
        // later call with an unchanged value is skipped.
        if (saturation != this.saturation) {
            this.saturation = saturation;
            colorMatrix.setSaturation(this.saturation);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        scaleChild();

        if (reflectionEnabled) {
            // With a reflection, the width shrinks by childScale, while the full height is kept to
            // hold the reflection under the child.
            setMeasuredDimension((int) (getMeasuredWidth() * childScale), getMeasuredHeight());
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();

            //create the off-screen bitmap - all transformations are on this
            if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
                // The bitmap is recreated only when the size changes; otherwise the old one is
                // reused.
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }

            View child = getChildAt(0);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();

            // Center the child within its container
            int cl = (w - cw) / 2;
            int ct = 0;
            // The child is centred horizontally and aligned to the top. For w 300 and cw 200, it
            // spans 50–250.
            child.layout(cl, ct, w - cl, ch);
        }
    }

    @TargetApi(11)
    @Override
    protected void dispatchDraw(Canvas canvas) {
        View child = getChildAt(0);
        if (child != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                //for built-in views - we just want to respect their dirty state when drawing to off-screen bitmap
                if (null != child && child.isDirty()) {
                    // The child is redrawn into the bitmap only when it is dirty. Otherwise the
                    // previous bitmap content is shown again.
                    child.draw(this.canvas);

                    if (reflectionEnabled) {
                        drawReflection();
                    }
                }
            } else {
                //older SDKs: always redraw the child onto the off-screen bitmap
                if (null != child) {
                    child.draw(this.canvas);
                }
            }
        }

        // Draws from the bitmap created in onLayout, so a layout pass must run before this.
        canvas.drawBitmap(bitmap, (getWidth() - child.getWidth()) / 2, 0, paint);
    }

    /**
     * Measure the child item to get its final dimensions, before drawing in onLayout
     */
    private void scaleChild() {
        View view = getChildAt(0);

        if (null != view) {
            //set the view's size
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();

            //set the scale in case we're showing reflection
            childScale = reflectionEnabled ? (h * (1.0f - reflectionRatio) - reflectionGap) / h : 1.0f;
            // For h 400, ratio 0.4 and gap 20, childScale is (240 - 20) / 400 = 0.55, leaving room
            // under the child for the reflection and gap.
            h = (int) (childScale * h);
            w = (int) (childScale * w);
            // AT_MOST lets the child measure smaller than the scaled box.
            final int widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
            final int heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);

            getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Creates the reflection bitmap that is added to the actual view's bmp representation
     */
    private void drawReflection() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix matrix = new Matrix();

        // Create a Matrix in order to flip the image
        matrix.postScale(1, -1);

        //the height of the scaled child
        int childReflectionHeight = (int) (h * childScale);
        // For h 400 and childScale 0.55, the child is 220 tall and the reflection 160 tall. The
        // source then starts at 60, so the lowest 160px of the child are flipped. The reflection
        // must stay no taller than the child, or createBitmap throws.
        int reflectionHeight = h - childReflectionHeight - reflectionGap;
        // Create the new flipped reflectionBitmap of the bitmap
        Bitmap reflectionBitmap = Bitmap.createBitmap(bitmap, 0, childReflectionHeight - reflectionHeight,
                w, reflectionHeight, matrix, true);

        // Draw the reflection under the view
        canvas.drawBitmap(reflectionBitmap, 0, childReflectionHeight + reflectionGap, null);

        // Create a shader that is a linear gradient that covers the reflection
        Paint paint = new Paint();
        // With DST_IN, pixels already in the bitmap keep only the gradient's alpha, so the
        // reflection fades toward the bottom.
        LinearGradient shader = new LinearGradient(0, reflectionRatio * h + reflectionGap, 0, h, 0x70ffffff,
                0x00ffffff, Shader.TileMode.CLAMP);

        paint.setShader(shader);
        // Set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Draw a rectangle using the paint with our linear gradient
        canvas.drawRect(0, h * (1 - reflectionRatio), w, h, paint);
    }
}
