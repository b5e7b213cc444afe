/*
 * Tells an enclosing page when the web content hits a vertical edge. The page passes in
 * BooleanHolders through setTopHolder and setBottomHolder, and onOverScrolled sets the matching
 * holder to true. Nothing here ever sets a holder back to false.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.health.liaoyu.entity.BooleanHolder;

/**
 * The web view of a goods detail page: when a drag runs past its top or bottom edge it marks the
 * holder of that edge, so the page around it can take the drag over.
 */
public class mDetailWebView extends WebView {

    private BooleanHolder topHolder;
    private BooleanHolder bottomHolder;

    public mDetailWebView(Context context) {
        super(context);
    }

    public mDetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopHolder(BooleanHolder holder) {
        this.topHolder = holder;
    }

    public void setBottomHolder(BooleanHolder holder) {
        this.bottomHolder = holder;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (clampedY) {
            // A clamped vertical scroll at 0 counts as the top edge; any other clamped position is
            // taken as the bottom.
            BooleanHolder holder = scrollY == 0 ? topHolder : bottomHolder;
            if (holder != null) {
                holder.setValue(true);
            }
        }
    }
}
