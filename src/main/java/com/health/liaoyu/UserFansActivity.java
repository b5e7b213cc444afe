/*
 * Shows a paged list of a user's followers on top of CommonListActivity. loadFans requests page
 * pageIndex, with pageSize 10, for userId and appends the results to the adapter. pageIndex
 * advances after every successful load except an empty first page. The reload callback, reload(),
 * taps on the empty, no-network or refresh views, and onResume with a non-empty list all reset
 * pageIndex to 0 and clear the adapter before loading again.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.adapter.FollowerAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.FollowerEntity;
import com.health.liaoyu.entity.UserAccount;

import java.util.ArrayList;
import java.util.List;

public class UserFansActivity extends CommonListActivity {

    private String ownerName = "她";
    private String userId;

    private FollowerAdapter followerAdapter;
    private List<FollowerEntity> followers = new ArrayList<>();

    private int pageIndex = 0;
    /**
     * Sent as the page size of each request.
     */
    private int pageSize = 10;
    private String cacheKey = "homePageFans";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        ownerName = intent.getStringExtra("gandlerStr");
        userId = intent.getStringExtra("uid");
        UserAccount user = MyApplication.getInstance().getUserAccount();
        // The first-person title is used when the "uid" extra is absent or equals the logged-in
        // user's uid. Otherwise the name comes from the "gandlerStr" extra.
        if (TextUtils.isEmpty(userId) || (!TextUtils.isEmpty(userId) && userId.equals("" + user.getUid()))) {
            ownerName = "我";
        }
        showTitle(ownerName + "的粉丝");
        setListCallback(new ListCallback() {
            @Override
            public void onLoadMore() {
                loadFans();
            }

            @Override
            public void onReload() {
                pageIndex = 0;
                followerAdapter.clear();
                followerAdapter.notifyDataSetChanged();
                loadFans();
            }
        });
    }

    public RecyclerView.Adapter getAdapter() {
        return createAdapter();
    }

    /**
     * Each call prefixes cacheKey with the "r" extra, so "feed" gives "feed_homePageFans". A
     * missing extra gives "null_homePageFans", and a second call would add a second prefix.
     */
    public FollowerAdapter createAdapter() {
        followerAdapter = new FollowerAdapter(this);
        if (getIntent() != null) {
            cacheKey = getIntent().getStringExtra("r") + "_" + cacheKey;
        }
        followerAdapter.setCacheKey(cacheKey);
        followerAdapter.setData(followers);
        return followerAdapter;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads when returning to the screen only if followers is non-empty.
        if (followers.size() > 0) {
            reload();
        }
    }

    @Override
    public void reload() {
        pageIndex = 0;
        followerAdapter.clear();
        followerAdapter.notifyDataSetChanged();
        loadFans();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        if (v.getId() == R.id.rl_nothing ||
                v.getId() == R.id.noInternetLayout || v.getId() == R.id.btn_refresh) {
            reload();
        }
    }

    @Override
    public void loadMore() {
        loadFans();
    }

    private void loadFans() {
        BirthdayApi.getFollowers(userId, "", pageIndex, pageSize, new ApiCallback<FollowerEntity>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int status, FollowerEntity result) {
                dismissLoadingDialog();
                recyclerView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
                recyclerView.setRefreshing(false);
                // Results are appended before the emptiness check. An empty first page hides the
                // list and shows the empty view. Any other result advances the page, so after page
                // 0 the next request asks for page 1.
                followerAdapter.addData(result.getFollowers());
                if (pageIndex == 0 && (result.getFollowers() == null || result.getFollowers().size() == 0)) {
                    recyclerView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
                    showEmptyView(true);
                } else {
                    pageIndex += 1;
                    showEmptyView(false);
                    setErrorVisible(false);
                }
            }

            @Override
            public void onError(BirthdayPlusException ex) {
                dismissLoadingDialog();
                recyclerView.setRefreshing(false);
                showToast(ex.getMessage());
                // Failures on later pages only show a toast and keep the rows already loaded.
                if (pageIndex == 0) {
                    recyclerView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
                    // On a failed first page the list is hidden. The no-network view appears if
                    // offline, otherwise the empty view.
                    if (!isNetworkConnected()) {
                        setErrorVisible(true);
                    } else {
                        showEmptyView(true);
                    }
                }
            }
        });
    }
}
