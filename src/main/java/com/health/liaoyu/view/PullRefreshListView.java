/*
 * onTouchEvent tracks where a downward drag began and shows or hides the header. refresh and
 * refreshComplete switch a flag that holds back both the pull handling and the load-more footer.
 * The list registers itself as its own scroll listener and forwards scroll events to the caller's
 * listener, so its footer logic keeps running.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose first row (position 0) is a pull header: dragging the list down from its top
 * by more than a fifth of its height, or calling {@link #refresh()}, shows 正在刷新… and asks the
 * listener to reload; the caller ends the state with {@link #refreshComplete()}.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Alias of RefreshListener; setonRefreshListener accepts either.
     */
    public interface OnRefreshListener extends RefreshListener {
    }

    private final TextView header;
    private TextView footer;
    private RefreshListener refreshListener;
    private OnScrollListener scrollListener;
    /**
     * True from refresh until refreshComplete. While it is set, pulling neither changes the header
     * nor starts another refresh.
     */
    private boolean refreshing;
    /**
     * Y of a touch that began at the top of the list, or -1 while the gesture has no such start.
     */
    private float downY = -1;

    public PullRefreshListView(Context context) {
        this(context, null);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 24, 0, 24);
        header.setVisibility(View.GONE);
        // Added as not selectable, so taps on the header do not go through item click handling;
        // every item row is shifted down by one.
        addHeaderView(header, null, false);
        // Calls super because this class's own setOnScrollListener only stores the outside
        // listener.
        super.setOnScrollListener(this);
    }

    public void setonRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /** Shows the refreshing header and asks the listener to reload. */
    public void refresh() {
        refreshing = true;
        header.setText("正在刷新…");
        header.setVisibility(View.VISIBLE);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * startRefresh, onRefreshComplete and finishRefresh are other names for the same calls, and
     * each only forwards.
     */
    public void startRefresh() {
        refresh();
    }

    public void refreshComplete() {
        refreshing = false;
        // Also hides the load-more footer, so one call ends either kind of loading.
        header.setVisibility(View.GONE);
        if (footer != null) {
            footer.setVisibility(View.GONE);
        }
    }

    public void onRefreshComplete() {
        refreshComplete();
    }

    public void finishRefresh() {
        refreshComplete();
    }

    /** Adds a footer row saying 加载中…, hidden until the list asks for more. */
    public void initFooter() {
        // The footer is added only once; later calls find it already set and do nothing.
        if (footer == null) {
            footer = new TextView(getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 24, 0, 24);
            footer.setText("加载中…");
            footer.setVisibility(View.GONE);
            addFooterView(footer, null, false);
        }
    }

    public void setScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        setScrollListener(listener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        setScrollListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag counts only when it starts while the first row (the header) is showing;
                // otherwise its start is marked unknown.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began lower in the list gets its start once it scrolls the top into
                // view, and is measured from there.
                if (downY < 0 && getFirstVisiblePosition() == 0) {
                    downY = ev.getY();
                }
                // Any downward movement from the start shows the 下拉刷新 prompt.
                if (!refreshing && downY >= 0 && ev.getY() - downY > 0) {
                    header.setText("下拉刷新");
                    header.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && downY >= 0) {
                    // Only a release past a fifth of the list's height refreshes: on a 1000 px
                    // list a 250 px pull does, a 150 px pull does not. A cancel always hides the
                    // header.
                    if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - downY > getHeight() / 5f) {
                        refresh();
                    } else {
                        header.setVisibility(View.GONE);
                    }
                }
                // Reset so that the next gesture finds its own start.
                downY = -1;
                break;
        }
        // The list still scrolls normally; the header logic only watches the events.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Shows the footer when the last row is in view and the rows overflow the list. With 12
        // rows in total and 10 visible from row 2, 2 + 10 reaches 12 and the footer shows; with 8
        // of 8 rows visible it does not. The counts include header and footer rows.
        if (footer != null && !refreshing && totalItemCount > visibleItemCount
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            footer.setVisibility(View.VISIBLE);
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
