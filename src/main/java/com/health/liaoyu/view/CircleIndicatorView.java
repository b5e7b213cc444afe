/*
 * Builds one dot per ViewPager page in a centered horizontal row. The dot of the selected page is
 * fully opaque and the others are drawn at half alpha. setupWithViewPager reads the page count and
 * current item once, creates the dots and registers a page-change listener. Each later selection
 * goes through updateIndicator, which uses currentPage as the shared record of which dot is lit.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.health.liaoyu.R;

/**
 * 圆点位置指示器
 */
public class CircleIndicatorView extends LinearLayout {
    /**
     * Index of the lit dot, written by setupWithViewPager and updateIndicator and compared to skip
     * redundant updates.
     */
    int currentPage;

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        setGravity(Gravity.CENTER);
    }


    public void setupWithViewPager(ViewPager viewPager) {
        // With no pager or no adapter, the row is emptied and no listener is registered.
        if (viewPager == null || viewPager.getAdapter() == null) {
            removeAllViews();
            return;
        }

        int pages = viewPager.getAdapter().getCount();
        currentPage = viewPager.getCurrentItem();

        for (int i = 0; i < pages; ++i) {
            // 每个圆点使用独立的布局参数，否则所有圆点共用最后设置的边距
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView tv = new ImageView(getContext());
            tv.setBackgroundResource(R.drawable.hb_dot);
            tv.setAlpha(currentPage == i ? 1f : 0.5f);

            // The first dot gets no left margin; for example, three pages give margins of 0, 30
            // and 30 pixels.
            params.leftMargin = i == 0 ? 0 : 30;
            tv.setLayoutParams(params);
            addView(tv);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void updateIndicator(int position) {
        // Selecting the page that is already lit changes nothing.
        if (currentPage == position) {
            return;
        }

        int count = getChildCount();
        // Every child is treated as an ImageView added by setupWithViewPager; the selected dot
        // goes to alpha 1 and every other dot to 0.5.
        for (int i = 0; i < count; ++i) {
            ImageView iv = (ImageView) getChildAt(i);
            if (i == position) {
                iv.setAlpha(1f);
            } else {
                iv.setAlpha(0.5f);
            }
        }
        currentPage = position;
    }
}
