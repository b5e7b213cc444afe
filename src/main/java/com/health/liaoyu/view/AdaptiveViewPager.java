/*
 * A ViewPager whose height follows the page at currentPosition, with switches that block scrolling
 * and touch handling. Pages are registered by position through addPageView. onMeasure measures the
 * current page at unconstrained height and forces the pager to exactly that height. adjustHeight
 * records a new position and writes the last measured height into the layout params.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AdaptiveViewPager extends ViewPager implements Serializable {

    private boolean canScroll = true;

    private boolean canTouch = true;

    /**
     * Last measured page height, kept as is when no page is registered for the current position.
     */
    private int pageHeight = 0;
    //根据页面位置判断当前选择我哪个页面，并根据每个页面的高度设置ViewPager的整体高度
    private HashMap<Integer, View> pageViews = new LinkedHashMap<>();

    private int currentPosition;

    public AdaptiveViewPager(Context context) {
        super(context);

    }


    public AdaptiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //是否可以进行滑动
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The guard compares the number of registered pages with the position while lookup is by
        // key, so it relies on keys running from 0 to count - 1.
        if (pageViews.size() > currentPosition) {
            View view = pageViews.get(currentPosition);
            // Despite its name, this spec is passed as the height, letting the page report its
            // full content height.
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthMeasureSpec, widthSpec);
            int h = view.getMeasuredHeight();
            pageHeight = h;
        }
        int heightSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    /**
     * 设置当前选择的页面高度
     */
    public void adjustHeight(int position) {
        this.currentPosition = position;

        if (pageViews.size() > position) {

            // The cast requires the parent to supply LinearLayout params, and otherwise throws a
            // ClassCastException.
            LinearLayout.LayoutParams pager = (LinearLayout.LayoutParams) getLayoutParams();
            if (pager == null) {
                pager = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, pageHeight);
            } else {
                // pageHeight still holds the height from the last measure. setLayoutParams
                // requests a new layout, and the onMeasure that follows measures the page at the
                // new position.
                pager.height = pageHeight;
            }
            setLayoutParams(pager);
        }
    }

    /**
     * 添加页面
     */
    public void addPageView(int position, View view) {
        pageViews.put(position, view);
    }

    /**
     * 设置滚动
     * scrollTo 是滚动到新的位置、scrollBy则是地址累加、所以我们只要重写scrollTo，里面去判断是否可滚动即可
     */
    @Override
    public void scrollTo(int x, int y) {
        if (canScroll) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // Short-circuits, so when either switch is off the pager consumes nothing and does not
        // page.
        return canTouch && canScroll && super.onTouchEvent(arg0);
    }


    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        //触摸传播到子view
        return canScroll && super.onInterceptHoverEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        //自身可否拦截
        return canTouch && super.onInterceptTouchEvent(arg0);
    }
}
