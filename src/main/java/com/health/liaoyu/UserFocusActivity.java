/*
 * Shows a paged list of the accounts a user follows, fetched with BirthdayApi.getFollowList and
 * appended to a FollowerAdapter built in createAdapter. pageIndex is the only paging cursor.
 * reload and onReload reset it to 0 and clear the adapter, and every success except an empty first
 * page advances it by one. loadMore and onLoadMore request whatever page it names. Only first-page
 * results choose between the list, the empty view and the no-network view.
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

public class UserFocusActivity extends CommonListActivity {

    private FollowerAdapter followerAdapter;
    private String targetUserId;
    private String pronoun = "她";
    private List<FollowerEntity> followers = new ArrayList<>();
    /**
     * Zero-based page to request next; while it is 0, the next response is handled as the first
     * page.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * createAdapter prefixes this with the intent's "r" extra, e.g. "feed" gives
     * "feed_homePageFollow"; a missing extra concatenates as "null_homePageFollow".
     */
    private String cacheKey = "homePageFollow";

    public RecyclerView.Adapter getListAdapter() {
        return createAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    private void initPage() {
        Intent intent = getIntent();
        this.targetUserId = intent.getStringExtra("uid");
        this.pronoun = intent.getStringExtra("gandlerStr");
        UserAccount account = MyApplication.getInstance().getUserAccount();
        // No uid means the viewer's own list. A uid also counts as self when it equals the account
        // id turned into text, e.g. "1024" against id 1024.
        if (TextUtils.isEmpty(targetUserId) || (!TextUtils.isEmpty(targetUserId) && targetUserId.equals("" + account.getUserId()))) {
            pronoun = "我";
        }
        showTitle(pronoun + "的关注");
        // onReload performs the same reset as reload, while onLoadMore fetches the page that
        // pageIndex currently names.
        setListCallback(new ListCallback() {
            @Override
            public void onLoadMore() {
                loadFollowers();
            }

            @Override
            public void onReload() {
                pageIndex = 0;
                followerAdapter.clear();
                followerAdapter.notifyDataSetChanged();
                loadFollowers();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload so the list reflects changes made on other screens
        if (followers.size() > 0) {
            reload();
        }
    }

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
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Any click that reaches here restarts the list from page 0 once the base class has
        // handled it.
        reload();
    }

    private void loadFollowers() {
        // Each request passes pageSize 10 and an empty second argument, and all three callback
        // methods update the views.
        BirthdayApi.getFollowList(targetUserId, "", pageIndex, pageSize, new ApiCallback<FollowerEntity>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, FollowerEntity followerEntity) {
                dismissLoadingDialog();
                recyclerView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
                recyclerView.setRefreshing(false);
                // Rows are appended before the empty check; because reload clears the adapter
                // first, a first page replaces the old contents.
                followerAdapter.addData(followerEntity.getFollowers());
                // Only an empty first page hides the list. A later page with no rows takes the
                // else branch, so pageIndex 2 still moves to 3.
                if (pageIndex == 0 && (followerEntity.getFollowers() == null || followerEntity.getFollowers().size() == 0)) {
                    recyclerView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
                    showEmptyView(true);
                } else {
                    pageIndex++;
                    showEmptyView(false);
                    setErrorVisible(false);
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
                recyclerView.setRefreshing(false);
                showToast(exception.getMessage());
                // Errors on later pages keep the loaded rows and leave pageIndex unchanged, so the
                // next loadMore asks for the same page again.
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

    @Override
    public void loadMore() {
        loadFollowers();
    }

    @Override
    public void reload() {
        // The index is reset and the adapter cleared before fetching, so the response is treated
        // as page 0 and is not appended to old rows.
        pageIndex = 0;
        followerAdapter.clear();
        followerAdapter.notifyDataSetChanged();
        loadFollowers();
    }
}
