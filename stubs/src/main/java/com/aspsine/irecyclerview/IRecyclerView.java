/** Stand-in for IRecyclerView (com.aspsine:irecyclerview, not served): a RecyclerView with a
 *  pull-to-refresh header, header and footer views and a load-more footer. Layout attributes
 *  (res-auto): refreshEnabled, loadMoreEnabled, refreshHeaderLayout, loadMoreFooterLayout. */
package com.aspsine.irecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class IRecyclerView extends RecyclerView {
    private final FrameLayout refreshHeaderContainer;
    private final LinearLayout headerContainer;
    private final LinearLayout footerContainer;
    private final FrameLayout loadMoreFooterContainer;
    private View refreshHeaderView;
    private View loadMoreFooterView;
    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private WrapperAdapter wrapperAdapter;
    private float lastY;
    private boolean pulling;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeaderContainer = new FrameLayout(context);
        refreshHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerContainer = newSlot(context);
        footerContainer = newSlot(context);
        loadMoreFooterContainer = new FrameLayout(context);
        loadMoreFooterContainer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        readAttributes(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) checkLoadMore();
            }
        });
    }

    private static LinearLayout newSlot(Context context) {
        LinearLayout slot = new LinearLayout(context);
        slot.setOrientation(LinearLayout.VERTICAL);
        slot.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return slot;
    }

    /**
     * The four attributes are looked up by name in the app's own package at run time, and any the
     * app does not declare gets id 0 and is skipped. The library reads them from its own compiled
     * styleable instead.
     */
    private int attr(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        String[] names = {"refreshEnabled", "loadMoreEnabled", "refreshHeaderLayout", "loadMoreFooterLayout"};
        int[] ids = new int[names.length];
        for (int i = 0; i < names.length; i++) ids[i] = attr(context, names[i]);
        // obtainStyledAttributes wants the ids sorted; remember where each name went.
        int[] sorted = ids.clone();
        java.util.Arrays.sort(sorted);
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        try {
            int refresh = java.util.Arrays.binarySearch(sorted, ids[0]);
            int loadMore = java.util.Arrays.binarySearch(sorted, ids[1]);
            int header = java.util.Arrays.binarySearch(sorted, ids[2]);
            int footer = java.util.Arrays.binarySearch(sorted, ids[3]);
            setRefreshEnabled(ids[0] != 0 && a.getBoolean(refresh, false));
            setLoadMoreEnabled(ids[1] != 0 && a.getBoolean(loadMore, false));
            int headerLayout = ids[2] == 0 ? 0 : a.getResourceId(header, 0);
            int footerLayout = ids[3] == 0 ? 0 : a.getResourceId(footer, 0);
            if (headerLayout != 0) setRefreshHeaderView(headerLayout);
            if (footerLayout != 0) setLoadMoreFooterView(footerLayout);
        } finally {
            a.recycle();
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        loadMoreFooterContainer.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setRefreshHeaderView(View view) {
        refreshHeaderContainer.removeAllViews();
        refreshHeaderView = view;
        if (view != null) {
            refreshHeaderContainer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setRefreshHeaderView(int layoutId) {
        setRefreshHeaderView(LayoutInflater.from(getContext()).inflate(layoutId, refreshHeaderContainer, false));
    }

    public View getRefreshHeaderView() {
        return refreshHeaderView;
    }

    public void setLoadMoreFooterView(View view) {
        loadMoreFooterContainer.removeAllViews();
        loadMoreFooterView = view;
        if (view != null) loadMoreFooterContainer.addView(view);
    }

    public void setLoadMoreFooterView(int layoutId) {
        setLoadMoreFooterView(LayoutInflater.from(getContext()).inflate(layoutId, loadMoreFooterContainer, false));
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public LinearLayout getHeaderContainer() {
        return headerContainer;
    }

    public LinearLayout getFooterContainer() {
        return footerContainer;
    }

    public void addHeaderView(View view) {
        headerContainer.addView(view);
    }

    public void addFooterView(View view) {
        footerContainer.addView(view);
    }

    @SuppressWarnings("rawtypes")
    public void setIAdapter(Adapter adapter) {
        if (wrapperAdapter != null) wrapperAdapter.release();
        wrapperAdapter = new WrapperAdapter(adapter, refreshHeaderContainer, headerContainer,
                footerContainer, loadMoreFooterContainer);
        setAdapter(wrapperAdapter);
    }

    @SuppressWarnings("rawtypes")
    public Adapter getIAdapter() {
        return wrapperAdapter == null ? null : wrapperAdapter.getAdapter();
    }

    /**
     * true shows the refresh header and, unless a refresh is already running, calls the refresh
     * listener; false hides the header again.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing) return;
        if (refreshing) {
            if (!refreshEnabled || refreshHeaderView == null) return;
            this.refreshing = true;
            RefreshTrigger trigger = trigger();
            int height = headerHeight();
            if (trigger != null) {
                trigger.onStart(true, height, height);
                trigger.onRefresh();
            }
            // The header jumps to full height at once and the listener is posted, whereas the
            // library animates the header open.
            setHeaderHeight(height);
            post(() -> {
                if (this.refreshing && onRefreshListener != null) onRefreshListener.onRefresh();
            });
        } else {
            this.refreshing = false;
            RefreshTrigger trigger = trigger();
            if (trigger != null) {
                trigger.onComplete();
                trigger.onReset();
            }
            // Closing also snaps the header shut in one step, where the library animates it back.
            setHeaderHeight(0);
        }
    }

    private RefreshTrigger trigger() {
        return refreshHeaderView instanceof RefreshTrigger ? (RefreshTrigger) refreshHeaderView : null;
    }

    private int headerHeight() {
        if (refreshHeaderView.getMeasuredHeight() == 0) {
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            refreshHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return refreshHeaderView.getMeasuredHeight();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeaderContainer.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            refreshHeaderContainer.setLayoutParams(lp);
        }
    }

    private boolean atTop() {
        return !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshEnabled && !refreshing && refreshHeaderView != null) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = e.getY();
                    pulling = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float dy = e.getY() - lastY;
                    lastY = e.getY();
                    int current = refreshHeaderContainer.getLayoutParams().height;
                    if (atTop() && (dy > 0 || current > 0)) {
                        int height = Math.max(0, current + (int) (dy / 2));
                        RefreshTrigger trigger = trigger();
                        if (!pulling && trigger != null) trigger.onStart(false, headerHeight(), headerHeight());
                        pulling = true;
                        setHeaderHeight(height);
                        if (trigger != null) trigger.onMove(false, false, height);
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pulling) {
                        pulling = false;
                        RefreshTrigger trigger = trigger();
                        if (trigger != null) trigger.onRelease();
                        int threshold = headerHeight();
                        if (threshold > 0 && refreshHeaderContainer.getLayoutParams().height >= threshold) {
                            setHeaderHeight(0);
                            setRefreshing(true);
                        } else {
                            setHeaderHeight(0);
                            if (trigger != null) trigger.onReset();
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || refreshing || onLoadMoreListener == null || wrapperAdapter == null) return;
        LayoutManager lm = getLayoutManager();
        if (lm == null) return;
        int itemCount = lm.getItemCount();
        int childCount = getChildCount();
        if (childCount == 0 || itemCount == 0) return;
        int last = getChildAdapterPosition(getChildAt(childCount - 1));
        if (last >= itemCount - 1 && wrapperAdapter.getAdapter().getItemCount() > 0) {
            onLoadMoreListener.onLoadMore();
        }
    }
}
