/** Stand-in for MagicHeaderViewPager (com.culiu.mhvp, not served): its tab strip (after astuetz's PagerSlidingTabStrip): the
 *  pager's page titles in a scrolling row with an underline; tapping a title selects its page. */
package com.culiu.mhvp.core.tabs.com.astuetz;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final LinearLayout column;
    private final android.view.View underline;
    private int textColor = 0xFF666666;
    private int textSizePx;
    private int screenWidth;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        tabs = new LinearLayout(context);
        column.addView(tabs, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
        underline = new android.view.View(context);
        column.addView(underline, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTextColor(int color) {
        this.textColor = color;
        for (int i = 0; i < tabs.getChildCount(); i++) ((TextView) tabs.getChildAt(i)).setTextColor(color);
    }

    /** Text size in pixels. */
    public void setTextSize(int px) {
        this.textSizePx = px;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    /** Tabs share this width when they fit in it. */
    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    public void setUnderlineColor(int color) {
        underline.setBackgroundColor(color);
    }

    public void setUnderlineHeight(int px) {
        underline.getLayoutParams().height = px;
        underline.requestLayout();
    }

    public void setViewPager(ViewPager pager) {
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives an empty strip here; astuetz's setViewPager throws
        // IllegalStateException when the pager has no adapter.
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(textColor);
            if (textSizePx > 0) tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            int width = screenWidth > 0 && count > 0 && count <= 5 ? screenWidth / count : LayoutParams.WRAP_CONTENT;
            tabs.addView(tab, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
        // Only each tab's selected state changes here; no indicator is drawn, while the astuetz
        // strip paints one under the current tab that follows page scrolling.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.getChildCount(); i++) tabs.getChildAt(i).setSelected(i == position);
            }
        });
    }
}
