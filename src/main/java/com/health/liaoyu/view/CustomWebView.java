package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.health.liaoyu.entity.BooleanHolder;

/**
 * The app's web view. Screens that nest it in a scrolling page hand it holders that it keeps up to
 * date with whether the page is scrolled to its top or its bottom.
 */
public class CustomWebView extends WebView {
    private BooleanHolder topHolder;
    private BooleanHolder bottomHolder;
    private BooleanHolder booleanHolder;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopHolder(BooleanHolder holder) {
        topHolder = holder;
    }

    public void setBottomHolder(BooleanHolder holder) {
        bottomHolder = holder;
    }

    public void setBooleanHolder(BooleanHolder holder) {
        booleanHolder = holder;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (topHolder != null) topHolder.setValue(t == 0);
        if (bottomHolder != null) bottomHolder.setValue(!canScrollVertically(1));
    }
}
