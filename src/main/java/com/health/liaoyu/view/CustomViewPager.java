package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * viewPager，设置是否可以滑动
 */

public class CustomViewPager extends ViewPager {

    private boolean canScroll = true;

    private boolean canTouch = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public void scrollTo(int x, int y) {
        // With canScroll off, every scroll is dropped, including the ones ViewPager makes itself
        // when changing pages.
        if (canScroll) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canTouch) {
            return false;
        }
        if (canScroll) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        if (canScroll) {
            return super.onInterceptHoverEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only canTouch governs interception; canScroll is checked later, in onTouchEvent. With
        // canTouch off, touches reach the children and the pager never handles them.
        if (!canTouch) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
