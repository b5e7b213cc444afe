/*
 * Shows, page by page, the follower entries that the API returns for the app's current uid, in the
 * list that the base fragment provides. createAdapter binds the adapter to fanList. onCreate reads
 * the uid and hands the first load to the base class's dispatchData callback. refresh and loadMore
 * both go through loadFans, which requests the page at pageIndex. The callbacks run on the main
 * thread, where they update the list, the loading indicator and the error or load-more views.
 * pageIndex is the only paging state: refresh sets it to zero and onSuccess moves it forward.
 */
package com.health.liaoyu.app.ui.fragment.history;

import android.os.Bundle;
import android.view.View;

import com.health.liaoyu.CommonListTabLayoutFragment;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.app.entity.response.UserFollowerEntity;
import com.health.liaoyu.app.entity.response.UserFollowerResp;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.health.liaoyu.app.ui.adapter.UserFansAdapter;
import com.health.liaoyu.new_liaoyu.net.ResponseObserver;
import com.health.liaoyu.new_liaoyu.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class UserFansFragment extends CommonListTabLayoutFragment {
    /**
     * Given to the adapter in createAdapter; onResume reads its size to decide whether to reload.
     */
    private List<UserFollowerEntity> fanList = new ArrayList<>();
    /**
     * Zero-based page number sent with the next request; only refresh resets it and only onSuccess
     * advances it.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private int userId;
    private UserFansAdapter adapter;
    private String analyticsTag = "homePageFans";

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the three retry or error views trigger a reload; any other click is left to the
        // base class.
        if (v.getId() == R.id.tv_network_again || v.getId() == R.id.btn_error || v.getId() == R.id.tv_net_error_text) {
            refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUserAndLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A list that has loaded nothing is not reloaded here, so an empty first result is not
        // retried on resume.
        if (this.fanList.size() > 0) {
            refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void refresh() {
        // The index is reset before clearing, so the request made below asks for page 0 and not
        // for the page after the old data.
        this.pageIndex = 0;
        this.adapter.clear();
        this.adapter.notifyDataSetChanged();
        loadFans();
    }

    @Override
    public void loadMore() {
        loadFans();
    }

    /**
     * The request runs on the io scheduler and its callbacks run on the main thread, so they may
     * touch views. pageIndex changes only in onSuccess, so a second call made before the first one
     * completes asks for the same page.
     */
    private void loadFans() {
        new ApiClient().getApi()
                .getUserFans(this.userId, this.pageIndex, this.pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<UserFollowerResp>() {
                    @Override
                    public void onRequestStart() {
                        UserFansFragment.this.showLoading("");
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        UserFansFragment.this.hideLoading();
                        UserFansFragment.this.recyclerView.setRefreshing(false);
                        UserFansFragment.this.showMessage(throwable.getMessage());
                        // The list is hidden on any failure and an error or retry
                        // view is shown instead.
                        UserFansFragment.this.recyclerView.setVisibility(View.GONE);
                        // With no network the error panel is shown; if the network is up but the
                        // request failed, the load-more view offers the retry instead.
                        if (!UserFansFragment.this.isNetworkAvailable()) {
                            UserFansFragment.this.setErrorVisible(true);
                        } else {
                            UserFansFragment.this.setLoadMoreVisible(true);
                        }
                    }

                    @Override
                    public void onSuccess(UserFollowerResp resp) {
                        UserFansFragment.this.hideLoading();
                        UserFansFragment.this.recyclerView.setVisibility(View.VISIBLE);
                        UserFansFragment.this.recyclerView.setRefreshing(false);
                        UserFansFragment.this.adapter.addItems(resp.getItems());
                        // Example: after a refresh with pageIndex 0, an empty or null item list
                        // hides the list and keeps pageIndex at 0, so the next loadMore asks for
                        // page 0 again. An empty page 2 skips this branch and pageIndex becomes 3.
                        if (UserFansFragment.this.pageIndex == 0 && (resp.getItems() == null || resp.getItems().size() == 0)) {
                            UserFansFragment.this.recyclerView.setVisibility(View.GONE);
                            UserFansFragment.this.setLoadMoreVisible(true);
                            return;
                        }
                        UserFansFragment.this.pageIndex = UserFansFragment.this.pageIndex + 1;
                        UserFansFragment.this.setLoadMoreVisible(false);
                        UserFansFragment.this.setErrorVisible(false);
                    }
                });
    }

    private void initUserAndLoader() {
        // The uid is read only once, here, so it stays the same for the life of this fragment.
        this.userId = MyApplication.getInstance().getUid();
        dispatchData(new DataCallback() {
            @Override
            public void getData() {
                UserFansFragment.this.loadFans();
            }
        });
    }

    @Override
    public UserFansAdapter createAdapter() {
        this.adapter = new UserFansAdapter(getActivity());
        if (getActivity().getIntent() != null) {
            // String concatenation turns a missing "r" extra into the text "null", which gives
            // "null_homePageFans".
            this.analyticsTag = getActivity().getIntent().getStringExtra("r") + "_" + this.analyticsTag;
        }
        this.adapter.setItems(this.fanList);
        return this.adapter;
    }

}
