/*
 * A horizontal LinearLayout of TextView segments created by setTabData. A click listener on each
 * segment either reports a reselect or selects it, and setCurrentTab restyles every segment so
 * only the chosen one is filled. setTabData must run before setCurrentTab, because styling applies
 * only to segments that already exist.
 */
package com.health.liaoyu.view.SegmentTabLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal segments, one of them selected (filled), e.g. "week | month" above a list.
 */
public class SegmentTabLayout extends LinearLayout {

    /**
     * One colour serves as the fill and border of the segments and as the text colour of
     * unselected ones.
     */
    private static final int SELECTED = Color.parseColor("#FF7751");

    private OnTabSelectListener listener;
    /**
     * Index of the filled segment; kept across setTabData calls and clamped to the new count.
     */
    private int currentTab;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        // 8 dp converted to pixels by hand; the vertical padding is half of it.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            // Captured for each segment so its click knows its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(v -> {
                // Tapping the segment that is already filled only reports a reselect and changes
                // nothing.
                if (position == currentTab) {
                    if (listener != null) {
                        listener.onTabReselect(position);
                    }
                    return;
                }
                // Restyled before the listener runs, so getCurrentTab already returns the new
                // index inside onTabSelect.
                setCurrentTab(position);
                if (listener != null) {
                    listener.onTabSelect(position);
                }
            });
            // Zero width with weight 1 gives every segment an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Keeps the previous selection if it still exists: a selection of 3 with 2 new titles
        // becomes 1, and with no titles it becomes 0.
        setCurrentTab(Math.min(currentTab, Math.max(titles.length - 1, 0)));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Selects a segment without telling the listener.
     */
    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == position;
            // Each segment gets its own new drawable every time, so no two segments share a
            // background.
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(selected ? SELECTED : Color.WHITE);
            // A 1 px border in the accent colour on every segment keeps the outline visible
            // between white segments.
            bg.setStroke(1, SELECTED);
            tab.setBackground(bg);
            tab.setTextColor(selected ? Color.WHITE : SELECTED);
        }
    }
}
