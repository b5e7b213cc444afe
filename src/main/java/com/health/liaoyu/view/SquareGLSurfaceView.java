/*
 * A GLSurfaceView that always measures itself square.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The camera preview of the video recorder, as high as it is wide.
 */
public class SquareGLSurfaceView extends GLSurfaceView {

    public SquareGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec too, so the height follows the width: a view
        // 1080 px wide is measured 1080 px high.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
