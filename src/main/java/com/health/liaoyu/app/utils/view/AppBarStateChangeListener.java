package com.health.liaoyu.app.utils.view;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Listener for the state of the {@link AppBarLayout}
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * This enum holds the three app bar states: fully expanded, fully collapsed, and anywhere in
     * between.
     */
    public enum State {
        /**
         * 展开状态
         */
        EXPANDED,
        /**
         * 折叠状态
         */
        COLLAPSED,
        /**
         * 中间状态
         */
        IDLE
    }
}
