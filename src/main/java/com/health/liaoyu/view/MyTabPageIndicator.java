/*
 * Wraps TabLayout and remembers the pager it follows, so a later refresh can rebuild the tabs from
 * the pager's current adapter without the caller passing the pager again.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab strip over a pager: one tab per page title, following the pager; notifyDataSetChanged
 * rebuilds the tabs once the titles changed.
 */
public class MyTabPageIndicator extends TabLayout {

    private ViewPager pager;

    public MyTabPageIndicator(Context context) {
        super(context);
    }

    public MyTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // setupWithViewPager creates the tabs from the adapter's page titles and links tab
        // selection to the pager.
        setupWithViewPager(pager);
    }

    public void notifyDataSetChanged() {
        // Before setViewPager has been called there is nothing to rebuild, so the call does
        // nothing.
        if (pager != null) {
            setupWithViewPager(pager);
        }
    }
}
