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
        // Swipes are refused in onInterceptTouchEvent and onTouchEvent while canScroll is off; the
        // scrolls ViewPager makes itself when changing pages (setCurrentItem) still go through.
        super.scrollTo(x, y);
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
        // With canTouch or canScroll off, touches reach the children and the pager never drags.
        if (!canTouch || !canScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
