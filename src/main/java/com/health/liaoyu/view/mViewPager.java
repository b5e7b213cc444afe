/*
 * Adds tap reporting and a paging switch to a ViewPager. Every event goes to a GestureDetector
 * before normal dispatch, so a confirmed single tap reaches the listener whatever the pager or its
 * children do with the touch. With stepin false, intercept and touch handling both return false,
 * so swipes never turn the page.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that reports single taps, and whose paging can be turned off (setStepin(false)).
 */
public class mViewPager extends ViewPager {

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    private OnSingleTapListener singleTapListener;
    private boolean stepin = true;
    private final GestureDetector tapDetector;

    public mViewPager(Context context) {
        this(context, null);
    }

    public mViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                // The result only matters inside the detector. dispatchTouchEvent ignores it, so
                // the event still goes through normal dispatch.
                return true;
            }
        });
    }

    public void setSingleTapListener(OnSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    public void setStepin(boolean stepin) {
        this.stepin = stepin;
    }

    public boolean getStepin() {
        return stepin;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return stepin && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return stepin && super.onTouchEvent(ev);
    }
}
