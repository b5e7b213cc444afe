package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A banner pager that moves to the next page every few seconds while it is attached.
 */
public class MyAutoSwitchPager extends ViewPager {

    private static final long INTERVAL_MS = 4000;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            postDelayed(this, INTERVAL_MS);
        }
    };

    public MyAutoSwitchPager(Context context) {
        super(context);
    }

    public MyAutoSwitchPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startSwitch() {
        stopSwitch();
        postDelayed(next, INTERVAL_MS);
    }

    public void stopSwitch() {
        removeCallbacks(next);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSwitch();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSwitch();
        super.onDetachedFromWindow();
    }
}
