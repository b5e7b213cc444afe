/** Stand-in for MagicHeaderViewPager (com.culiu.mhvp, not served): a header, a tabs area and a ViewPager stacked in a column.
 *  Subclasses fill the tabs area in initTabsArea(LinearLayout). */
package com.culiu.mhvp.core;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.culiu.mhvp.core.tabs.com.astuetz.PagerSlidingTabStrip;

/**
 * In this stub the header, tabs and pager sit in a fixed column, so nothing scrolls the header; in
 * the library the header scrolls away with the page content.
 */
public class MagicHeaderViewPager extends LinearLayout implements OuterScroller {
    private final LinearLayout headerArea;
    private final LinearLayout tabsArea;
    private final ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public MagicHeaderViewPager(Context context) {
        super(context);
        setOrientation(VERTICAL);
        headerArea = new LinearLayout(context);
        headerArea.setOrientation(VERTICAL);
        addView(headerArea, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tabsArea = new LinearLayout(context);
        tabsArea.setOrientation(VERTICAL);
        addView(tabsArea, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        initTabsArea(tabsArea);
    }

    /** Fills the tabs area; called once while constructing. */
    protected void initTabsArea(LinearLayout tabsArea) {
    }

    /** Adds a view to the header. */
    public void addHeaderView(View header) {
        headerArea.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabsArea(View tabs) {
    }

    public void setPagerSlidingTabStrip(PagerSlidingTabStrip strip) {
        this.tabStrip = strip;
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (tabStrip != null) tabStrip.setViewPager(viewPager);
    }

    /** Sets the page change listener. */
    public void setTabOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = listener;
        if (listener != null) viewPager.addOnPageChangeListener(listener);
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }
}
