/*
 * Loads one user's follower list page by page into a UserFollowerAdapter. initLoader hands
 * loadFollowers to dispatchData, and refresh and loadMore call it again. Each call asks
 * getUserFans for the current page on an IO thread and updates the list and the load-more and
 * error views on the main thread. The page counter moves on only after a successful page, while
 * refresh resets it to 0 and empties the adapter first. setUserId has to be called before loading
 * starts, since every request sends that id.
 */
package com.health.liaoyu.new_liaoyu.activity;

import android.os.Bundle;
import android.view.View;

import com.health.liaoyu.CommonListTabLayoutFragment;
import com.health.liaoyu.app.entity.response.UserFollowerEntity;
import com.health.liaoyu.app.entity.response.UserFollowerResp;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.health.liaoyu.app.ui.adapter.UserFollowerAdapter;
import com.health.liaoyu.new_liaoyu.net.ResponseObserver;
import com.health.liaoyu.new_liaoyu.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注fragment
 *
 */
public  class  NewUserFocusFragment extends CommonListTabLayoutFragment {

    private List<UserFollowerEntity> followers = new ArrayList<>();
    /**
     * Zero-based index of the next page to ask for, sent with pageSize to getUserFans.
     */
    private int page = 0;
    private int pageSize = 10;

    private UserFollowerAdapter adapter;
    private int userId;

    private String cacheKey = "homePageFollow";

    private void loadFollowers() {
        new ApiClient().getApi().getUserFans(userId,page,pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<UserFollowerResp>() {
                    @Override
                    public void onSuccess(UserFollowerResp resp) {
                        hideLoading();
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setRefreshing(false);
                        adapter.addItems(resp.getItems());
                        // An empty first page hides the list and shows the load-more view; page
                        // stays 0, so the next call asks for the first page again.
                        if (page == 0 && (resp.getItems()==null || resp.getItems().size() ==0)) {
                            recyclerView.setVisibility(View.GONE);
                            setLoadMoreVisible(true);
                            return;
                        }
                        // Only reached after a successful page, so after pages 0 and 1 load the
                        // next call asks for page 2.
                        page++;
                        setLoadMoreVisible(false);
                        setErrorVisible(false);
                    }

                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        hideLoading();
                        recyclerView.setRefreshing(false);
                        showMessage(e.getMessage());
                        recyclerView.setVisibility(View.GONE);
                        // Without a network the error view shows; otherwise the load-more view
                        // shows.
                        if (!isNetworkAvailable()) {
                            setErrorVisible(true);
                        } else {
                            setLoadMoreVisible(true);
                        }

                    }
        });
    }

    private void initLoader() {
        dispatchData(new DataCallback() {
            @Override
            public void getData() {
                loadFollowers();
            }
        });
    }

    @Override
    public void refresh() {
        // Resetting the page and emptying the adapter before the request keeps page 0 from being
        // added after the old items.
        page = 0;
        adapter.clear();
        adapter.notifyDataSetChanged();
        loadFollowers();
    }

    @Override
    public void loadMore() {
        loadFollowers();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // After the base class handles the click, the list reloads from page 0.
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLoader();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on return only when the followers list already holds items.
        if ((followers.size() > 0)) {
            refresh();
        }
    }

    @Override
    public UserFollowerAdapter createAdapter() {
        adapter = new UserFollowerAdapter(getActivity());
        if (getActivity().getIntent() != null){
            // Prefixes the activity's "r" extra to the cache key.
            cacheKey = getActivity().getIntent().getStringExtra("r") + "_" + cacheKey;
        }
        // The adapter is handed the followers list this fragment keeps.
        adapter.setItems(followers);
        return adapter;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
