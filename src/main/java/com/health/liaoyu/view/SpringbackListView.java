/*
 * A ListView whose over-scroll effect can be switched on or off while it runs; apart from that it
 * behaves as the plain list.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that springs back after it is pulled past its top; the pull at the top can be switched
 * off (e.g. while the list is folded away).
 */
public class SpringbackListView extends ListView {

    public SpringbackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverscrollUpEnabled(boolean enabled) {
        // Enabled means over-scroll only when the content is longer than the list. Disabled
        // removes over-scroll at every edge, not only the top.
        setOverScrollMode(enabled ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }
}
