package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that reloads when pulled down from its top: a drag of more than 80dp that starts at the
 * first row calls the listener once, until onRefreshComplete.
 */
public class PullRefreshListView extends ListView {

    public interface RefreshListener {
        void onRefresh();
    }

    private RefreshListener refreshListener;
    private boolean refreshing;
    private float downY = -1;

    public PullRefreshListView(Context context) {
        super(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setScrollListener(AbsListView.OnScrollListener listener) {
        setOnScrollListener(listener);
    }

    /** Starts a reload from code, as a pull would. */
    public void refresh() {
        if (!refreshing && refreshListener != null) {
            refreshing = true;
            refreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pulled = downY < 0 ? 0 : ev.getY() - downY;
                downY = -1;
                if (pulled > 80 * getResources().getDisplayMetrics().density && !refreshing && refreshListener != null) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
