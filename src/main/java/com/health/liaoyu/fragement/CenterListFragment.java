/*
 * Shows a pull-to-refresh, load-more list around an adapter supplied by the caller, with an empty
 * panel and a no-internet panel as fallbacks. The caller creates it with newInstance and sets the
 * refresh and load-more listeners before the view is built, because onCreateView reads them once
 * to wire the list. Afterwards it drives the screen through setRefreshing, showEmptyState,
 * hideEmptyState and updateNetworkState. The refresh listener is the single reload hook: it fires
 * on view creation, on pull, on taps of the retry views and on resume when the application asks
 * for a refresh.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

public class CenterListFragment extends BaseFragment {

    @BindView(R.id.noInternetLayout)
    LinearLayout noInternetLayout;

    @BindView(R.id.recyclerView)
    IRecyclerView recyclerView;

    @BindView(R.id.tv_nointernet)
    TextView tvNointernet;

    @BindView(R.id.topLayout)
    LinearLayout topLayout;

    @BindView(R.id.btn_refresh)
    Button btnRefresh;

    @BindView(R.id.rl_nothing)
    LinearLayout rlNothing;

    /**
     * Public, so it can also be assigned directly. When it is null, the first load,
     * pull-to-refresh, the retry taps and the resume refresh all do nothing.
     */
    public OnRefreshListener refreshListener;
    /**
     * Wired into the list only if set before onCreateView; a later set never reaches the list.
     */
    public OnLoadMoreListener loadMoreListener;
    /**
     * Kept only in this field, not in the arguments Bundle, so it must be set before the view is
     * created; if it is null, the empty panel is shown.
     */
    RecyclerView.Adapter adapter;
    Unbinder unbinder;

    /**
     * The layout must contain all six bound ids, or ButterKnife throws during bind.
     */
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    public static CenterListFragment newInstance(RecyclerView.Adapter adapter) {
        CenterListFragment centerFragment = new CenterListFragment();
        centerFragment.setAdapter(adapter);
        return centerFragment;
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        // Binding comes first because setupRecyclerView and bindRetryClicks use the bound views
        // and would hit null fields without it.
        unbinder = ButterKnife.bind(this, view);
        setupRecyclerView(adapter);
        // Starts the first load as soon as the list is set up.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        bindRetryClicks();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // needsRefresh is an application-wide flag. If it is set when the fragment first appears,
        // the listener runs here as well as in onCreateView.
        if (MyApplication.getInstance().needsRefresh() && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setupRecyclerView(RecyclerView.Adapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The header is full width and 80 dp tall, converted to pixels for the current activity.
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getContext());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(getActivity(), 80)));
        recyclerView.setRefreshHeaderView(headerView);

        // Load-more and refresh are switched on only for listeners present at this moment, so each
        // feature stays off when its listener is null.
        if (loadMoreListener != null) {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setOnLoadMoreListener(loadMoreListener);
        }
        if (refreshListener != null) {
            recyclerView.setRefreshEnabled(true);
            recyclerView.setOnRefreshListener(refreshListener);
        }
        // A null adapter leaves the list without content and shows the empty panel instead.
        if (adapter != null) {
            recyclerView.setIAdapter(adapter);
        } else {
            showEmptyState();
        }

    }

    public void setRefreshing(boolean isRefreshing) {
        // recyclerView is null before binding and after unbind, so calls made at those times are
        // ignored.
        if (recyclerView == null) {
            return;
        }
        recyclerView.setRefreshing(isRefreshing);
    }

    /**
     * All three retry targets act the same way: they report the tap to GrowingIO through VdsAgent,
     * then reload if a listener exists.
     */
    public void bindRetryClicks() {
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        rlNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });

    }

    /**
     * Unlike the two methods below, this one has no null checks, so it needs a bound view. Each
     * visibility change is also reported through VdsAgent.
     */
    public void updateNetworkState() {
        if (!isNetworkAvailable()) {
            noInternetLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(noInternetLayout,View.VISIBLE);
            rlNothing.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rlNothing,View.GONE);
        } else {
            // With a network but nothing to show, the empty panel replaces the no-internet panel.
            showEmptyState();
        }
    }
    public void showEmptyState(){
        // The null checks let this run from setupRecyclerView and at any time after unbind; views
        // that are absent are skipped.
        if (rlNothing!=null){
            rlNothing.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rlNothing,View.VISIBLE);
        }
        if(noInternetLayout!=null){
            noInternetLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(noInternetLayout,View.GONE);
        }
    }

    /**
     * Hides both panels so only the list is visible.
     */
    public void hideEmptyState() {
        if(rlNothing!=null){
            rlNothing.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rlNothing,View.GONE);
        }
        if(noInternetLayout!=null){
            noInternetLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(noInternetLayout,View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbind nulls every bound field, which is what makes setRefreshing and the empty-state
        // methods skip later calls; a second unbind on the same binding throws.
        unbinder.unbind();
    }


}
