/*
 * Lists, page by page, the accounts that the app's current uid follows, as returned by
 * getUserFollows, inside the base fragment's list. The fragment keeps a zero-based pageIndex:
 * refresh resets it and clears the adapter, loadMore asks for the current index, and each
 * successful response moves it forward, except an empty first page. The first load waits for the
 * base class's dispatchData callback, which is registered in onCreate. Responses arrive on the
 * main thread, where they switch between the list, the error panel and the load-more view.
 */
package com.health.liaoyu.app.ui.fragment.history;

import android.os.Bundle;
import android.view.View;

import com.health.liaoyu.CommonListTabLayoutFragment;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.app.entity.response.UserFollowerEntity;
import com.health.liaoyu.app.entity.response.UserFollowerResp;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.health.liaoyu.app.ui.adapter.UserFollowerAdapter;
import com.health.liaoyu.new_liaoyu.net.ResponseObserver;
import com.health.liaoyu.new_liaoyu.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class UserFocusFragment extends CommonListTabLayoutFragment {
    /**
     * The backing list handed to the adapter; onResume reloads only when its size is non-zero.
     */
    private List<UserFollowerEntity> followList = new ArrayList<>();
    private int pageIndex = 0;
    /**
     * Number of entries asked for per page; it is sent unchanged with every request.
     */
    private int pageSize = 10;
    private int userId;
    private UserFollowerAdapter adapter;
    private String analyticsTag = "homePageFollow";

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click reaches refresh, whichever view was tapped, so any clickable view in the
        // layout restarts from page 0.
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUserAndLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.followList.size() > 0) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        // Page 0 is set before the request so refreshed data replaces the list; the adapter is
        // cleared and notified first so old rows vanish right away.
        this.pageIndex = 0;
        this.adapter.clear();
        this.adapter.notifyDataSetChanged();
        loadFollows();
    }

    @Override
    public void loadMore() {
        loadFollows();
    }

    /**
     * The network call is made on an io thread and observed on the main thread. Since the index
     * only moves in onSuccess, overlapping calls request the same page twice.
     */
    private void loadFollows() {
        new ApiClient().getApi()
                .getUserFollows(this.userId, this.pageIndex, this.pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<UserFollowerResp>() {
                    @Override
                    public void onRequestStart() {
                        UserFocusFragment.this.showLoading("");
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        UserFocusFragment.this.hideLoading();
                        UserFocusFragment.this.recyclerView.setRefreshing(false);
                        UserFocusFragment.this.showMessage(throwable.getMessage());
                        // On failure the list is hidden and either the
                        // network-error panel or the load-more view takes its place.
                        UserFocusFragment.this.recyclerView.setVisibility(View.GONE);
                        // Without connectivity the network-error panel appears; otherwise the
                        // failed request leaves the load-more view as the way to retry.
                        if (!UserFocusFragment.this.isNetworkAvailable()) {
                            UserFocusFragment.this.setErrorVisible(true);
                        } else {
                            UserFocusFragment.this.setLoadMoreVisible(true);
                        }
                    }

                    @Override
                    public void onSuccess(UserFollowerResp resp) {
                        UserFocusFragment.this.hideLoading();
                        UserFocusFragment.this.recyclerView.setVisibility(View.VISIBLE);
                        UserFocusFragment.this.recyclerView.setRefreshing(false);
                        // Items are added before the emptiness check, so the adapter receives the
                        // response's list even when it is null or empty.
                        UserFocusFragment.this.adapter.addItems(resp.getItems());
                        // Only an empty first page counts as "no follows": the list is hidden and
                        // pageIndex stays at 0. An empty later page still advances, for example
                        // from 3 to 4.
                        if (UserFocusFragment.this.pageIndex == 0 && (resp.getItems() == null || resp.getItems().size() == 0)) {
                            UserFocusFragment.this.recyclerView.setVisibility(View.GONE);
                            UserFocusFragment.this.setLoadMoreVisible(true);
                            return;
                        }
                        UserFocusFragment.this.pageIndex = UserFocusFragment.this.pageIndex + 1;
                        UserFocusFragment.this.setLoadMoreVisible(false);
                        UserFocusFragment.this.setErrorVisible(false);
                    }
                });
    }

    private void initUserAndLoader() {
        this.userId = MyApplication.getInstance().getUid();
        // The initial fetch is deferred to the base class, which calls getData when it decides
        // data should be loaded.
        dispatchData(new DataCallback() {
            @Override
            public void getData() {
                UserFocusFragment.this.loadFollows();
            }
        });
    }

    @Override
    public UserFollowerAdapter createAdapter() {
        this.adapter = new UserFollowerAdapter(getActivity());
        if (getActivity().getIntent() != null) {
            // If the activity has no "r" extra, Java string concatenation yields
            // "null_homePageFollow".
            this.analyticsTag = getActivity().getIntent().getStringExtra("r") + "_" + this.analyticsTag;
        }
        this.adapter.setItems(this.followList);
        return this.adapter;
    }

}
