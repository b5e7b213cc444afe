/*
 * Forwards every scroll position change to the one listener set through setOnScrollListener. It
 * passes itself along, so one listener can serve several scroll views. With no listener set, it
 * behaves as a plain ScrollView.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener each time it scrolled (the title bars fade with it).
 */
public class mScrollview extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanged(mScrollview scrollView, int x, int y, int oldX, int oldY);
    }

    private OnScrollListener onScrollListener;

    public mScrollview(Context context) {
        super(context);
    }

    public mScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The parent update runs first, so the listener sees the view already at x and y.
        super.onScrollChanged(x, y, oldX, oldY);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
