/*
 * A single shared instance with no state. setup draws the dots once for the pager's current page,
 * then registers a page-change listener that redraws them all whenever another page is selected.
 * The dot count comes from the caller and is not read from the pager's adapter.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.health.liaoyu.R;
import com.health.liaoyu.utils.CommonUtils;

/**
 * One dot per page in the indicator row, the current page's dot highlighted as the pager turns.
 */
public class PageIndicatorHelper {

    /**
     * Holds no fields, so one instance serves every pager.
     */
    private static final PageIndicatorHelper instance = new PageIndicatorHelper();

    public static PageIndicatorHelper getInstance() {
        return instance;
    }

    public void setup(final Context context, ViewPager pager, final LinearLayout indicator, final int count) {
        showDots(context, indicator, count, pager.getCurrentItem());
        // Each call to setup adds one more listener to the pager, and the pager keeps it.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots(context, indicator, count, position);
            }
        });
    }

    private void showDots(Context context, LinearLayout indicator, int count, int selected) {
        // All dots are rebuilt on every selection rather than only the two that change.
        indicator.removeAllViews();
        int size = CommonUtils.dp2px(context, 5);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            // When selected falls outside 0..count-1, every dot shows the grey ring.
            dot.setBackgroundResource(i == selected ? R.drawable.circle_indicator_selected : R.drawable.shape_ring_gray);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Each dot is 5 dp square with a 7 dp gap on its left, the first dot included.
            lp.leftMargin = CommonUtils.dp2px(context, 7);
            indicator.addView(dot, lp);
        }
    }
}
