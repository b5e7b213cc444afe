/*
 * Callback pair fired by SegmentTabLayout's segment clicks, never by its setCurrentTab.
 */
package com.health.liaoyu.view.SegmentTabLayout;

/**
 * Told which segment of a {@link SegmentTabLayout} the user tapped: a new one, or the one already
 * selected.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
