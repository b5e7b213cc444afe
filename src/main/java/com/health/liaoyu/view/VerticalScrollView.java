/*
 * A ScrollView whose scrollToNext animates to the next multiple of its own height.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A vertical pager of screen-high pages: scrollToNext scrolls down to the start of the next page.
 */
public class VerticalScrollView extends ScrollView {

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToNext() {
        int page = getHeight();
        if (page > 0) {
            // Integer division finds the current page: with a height of 800 and scrollY of 1000,
            // the page is 1 and the target is 1600. A zero height before layout does nothing.
            smoothScrollTo(0, (getScrollY() / page + 1) * page);
        }
    }
}
