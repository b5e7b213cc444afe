/*
 * Shows the items from BirthdayApi.getMyAnswers in a refreshable list, ten per page. onCreateView
 * binds the views, sets up the list and adapter, then loads page 0. Pull-to-refresh resets
 * pageIndex and reloads, while reaching the end loads the next page. pageIndex is the shared
 * state: loadData sends it, and only a successful response advances it. Failures switch to a
 * no-network or an empty-state panel, and tapping either panel or its button triggers a refresh.
 */
package com.health.liaoyu.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.health.liaoyu.R;
import com.health.liaoyu.adapter.QuestionAdapter2;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.ForumInterlocutionResp;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

/**
 * Paged list of the user's answers. The two interfaces are the list's refresh and load-more
 * listeners, served by onRefresh() and onLoadMore().
 */
public class MuQuestionAnswerFragment extends BaseFragment implements com.aspsine.irecyclerview.OnLoadMoreListener, OnRefreshListener {
    /**
     * Items requested per page, sent to the API as a string.
     */
    private int pageSize = 10;
    /**
     * Zero-based index of the next page to request; 0 also means loadData clears the adapter
     * before requesting.
     */
    private int pageIndex = 0;
    @BindView(R.id.irv_common)
    IRecyclerView irvCommon;
    @BindView(R.id.noInternetLayout)
    LinearLayout noInternetLayout;
    @BindView(R.id.rl_nothing)
    RelativeLayout rlNothing;
    @BindView(R.id.btn_nothing_img_refresh)
    Button btnNothingImgRefresh;
    private QuestionAdapter2 adapter;

    private void initViews() {
        // Both status panels act as retry targets that restart from the first page.
        noInternetLayout.setOnClickListener(v -> onRefresh());
        rlNothing.setOnClickListener(v -> onRefresh());
        btnNothingImgRefresh.setText("刷新");
        btnNothingImgRefresh.setOnClickListener(v -> onRefresh());

        adapter = new QuestionAdapter2(getActivity());
        adapter.setTitle("我的解答");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        irvCommon.setLayoutManager(layoutManager);

        // Pull-to-refresh header, 80 dp high, converted to pixels for this screen.
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getContext());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(getActivity(), 80)));
        irvCommon.setRefreshHeaderView(headerView);
        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
        irvCommon.setIAdapter(adapter);
    }

    private void initRefresh() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        irvCommon.setLayoutManager(layoutManager);

        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getContext());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(getContext(), 80)));
        irvCommon.setRefreshHeaderView(headerView);
        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.fragment_myquestion, null);
        // Binding must come before initRefresh and initViews, which use the bound fields. loadData
        // comes last because its success callback adds to the adapter that initViews creates.
        ButterKnife.bind(this, v);
        initRefresh();
        initViews();
        loadData();
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void loadData() {
        // On a refresh the old rows are removed before the request goes out, so the list empties
        // while the first page loads. The null check skips clearing if the adapter has not been
        // created yet.
        if (pageIndex == 0 && adapter != null) {
            adapter.clear();
        }
        // Example: after two successful loads pageIndex is 2, so the next onLoadMore asks for page
        // "2" with size "10".
        BirthdayApi.getMyAnswers(null, pageSize + "", pageIndex + "", new ApiCallback<ForumInterlocutionResp>() {
            @Override
            public void onStart() {
                showLoading("加载中...");
            }

            @Override
            public void onSuccess(int code, ForumInterlocutionResp resp) {
                dismissLoading();
                // The page advances only on success, so a failed page is requested again by the
                // next load-more.
                pageIndex++;
                noInternetLayout.setVisibility(View.GONE);
                rlNothing.setVisibility(View.GONE);
                irvCommon.setRefreshing(false);
                adapter.addItems(resp.getItems());
                // The empty panel depends on the adapter's total count, so an empty later page
                // leaves earlier rows visible.
                if (adapter.getItemCount() < 1) {
                    rlNothing.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoading();
                irvCommon.setRefreshing(false);
                // Chooses the panel by connectivity: offline shows the no-internet layout,
                // otherwise the empty-state layout. onError does not touch the adapter's rows.
                if (!isNetworkAvailable()) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    rlNothing.setVisibility(View.GONE);
                } else {
                    rlNothing.setVisibility(View.VISIBLE);
                    noInternetLayout.setVisibility(View.GONE);
                }
                showToast(e.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // Loads the next page.
    @Override
    public void onLoadMore() {
        loadData();
    }

    // Reloads from the first page.
    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadData();
    }
}
