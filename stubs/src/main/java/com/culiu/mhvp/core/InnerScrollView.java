/** Stand-in for MagicHeaderViewPager (com.culiu.mhvp, not served): a scroll view holding a page's content. */
package com.culiu.mhvp.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class InnerScrollView extends ScrollView implements InnerScroller {
    private OuterScroller outerScroller;
    private int index;

    public InnerScrollView(Context context) {
        super(context);
    }

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentView(View content) {
        removeAllViews();
        if (content != null) addView(content);
    }

    @Override
    public void register2Outer(OuterScroller outerScroller, int index) {
        // Only stored here and never read; the library's InnerScrollView also registers itself
        // with its outer scroller.
        this.outerScroller = outerScroller;
        this.index = index;
    }
}
