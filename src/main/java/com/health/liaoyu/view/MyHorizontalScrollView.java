package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that tells whether it rests at its left or right edge or in between.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface HorizontalScrollListener {
        void onScrollLeftEdge();

        void onScrollRightEdge();

        void onScrolling();
    }

    private HorizontalScrollListener listener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyHorizontalScrollOnScrollChangedListener(HorizontalScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        if (l <= 0) {
            listener.onScrollLeftEdge();
        } else if (getChildCount() > 0 && l + getWidth() >= getChildAt(0).getWidth()) {
            listener.onScrollRightEdge();
        } else {
            listener.onScrolling();
        }
    }
}
