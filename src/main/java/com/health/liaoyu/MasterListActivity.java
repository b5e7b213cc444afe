/*
 * Shows a paged, sortable list of masters fetched through BirthdayApi.getMasterList, with
 * pull-to-refresh and load-more on an IRecyclerView. onCreate reads the launch arguments, builds
 * the list and the sort tabs, then loads the first page. Every full reload (tab tap, retry, pull)
 * goes through onRefresh, which resets the page counter and clears the adapter before loadList
 * asks for page 0 again. Three tabs choose sortType and sortOrder, and the price tab flips
 * direction on each tap. The shared fields pageIndex, sortType and sortOrder carry that state into
 * each request, and each result either fills the adapter or shows an empty view, a no-internet
 * view or a toast.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.adapter.MasterListAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.CommonArrayResp;
import com.health.liaoyu.entity.MasterListItem;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 大咖列表页
 */
public class MasterListActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tab_layout)
    RelativeLayout tabLayout;
    @BindView(R.id.tv_action_title)
    TextView tvActionTitle;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.ircyc_list)
    IRecyclerView icyList;
    @BindView(R.id.tv_human)
    TextView tvHuman;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_mark)
    TextView tvMark;
    @BindView(R.id.view_human)
    View viewHuman;
    @BindView(R.id.view_price)
    View viewPrice;
    @BindView(R.id.view_mark)
    View viewMark;
    @BindView(R.id.iv_arrow_up)
    ImageView ivArrowUp;
    @BindView(R.id.iv_arrow_down)
    ImageView ivArrowDown;
    @BindView(R.id.btn_refresh)
    Button btnRefresh;
    @BindView(R.id.rl_nothing)
    LinearLayout rlNothing;
    @BindView(R.id.no_internet_layout)
    LinearLayout noInternetLayout;
    @BindView(R.id.tv_nointernet)
    TextView tvNointernet;
    private MasterListAdapter adapter;

    /**
     * Number of items asked for per request.
     */
    private int pageSize = 10;

    /**
     * Next page to request; it advances only after a non-empty page arrives and returns to 0 on
     * every refresh.
     */
    private int pageIndex = 0;

    private String sortType;

    /**
     * Null until a tab is tapped, so the first load sends sortType "answer" with no order.
     */
    private String sortOrder;

    /**
     * Direction the next price-tab tap will use, not the one currently shown; it flips after each
     * price tap.
     */
    private boolean asc = false;

    private List<MasterListItem> list = new ArrayList<>();

    /**
     * Zero or negative means no service filter, and loadList then sends an empty string.
     */
    private int serviceId;

    /**
     * Passed to the adapter; replaced only by a non-empty "r" argument.
     */
    private String source = "master_list";

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_list_layout);
        ButterKnife.bind(this);
        readArguments();
        initViews();
        loadList();
    }

    /**
     * Intent extras are read first and JSON arguments second, so a JSON value wins when both
     * exist. Because optString and optInt yield "" and 0 for absent keys, a JSON object without
     * title or serviceId clears values taken from the extras. An empty title then leaves the
     * layout's default text in place.
     */
    private void readArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
                source = intent.getStringExtra("r");
            }
            title = intent.getStringExtra("title");
            serviceId = intent.getIntExtra("serviceId", 0);
        }

        JSONObject jsonObject = getIntentJson();
        if (jsonObject != null) {
            if (!TextUtils.isEmpty(jsonObject.optString("r"))) {
                source = jsonObject.optString("r");
            }
            title = jsonObject.optString("title");
            serviceId = jsonObject.optInt("serviceId");
        }

    }

    /**
     * Must run after readArguments, since the adapter is built with serviceId and source and the
     * title is applied here.
     */
    private void initViews() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        if (!TextUtils.isEmpty(title)) {
            tvActionTitle.setText(title);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        icyList.setLayoutManager(linearLayoutManager);
        icyList.setRefreshEnabled(true);
        icyList.setLoadMoreEnabled(true);
        icyList.setOnRefreshListener(this);
        icyList.setOnLoadMoreListener(this);

        FavouriteRefreshHeaderView refreshHeader = new FavouriteRefreshHeaderView(this);
        // The refresh header is full width and 80dp tall, converted to pixels for this device.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(this, 80));
        refreshHeader.setLayoutParams(layoutParams);
        icyList.setRefreshHeaderView(refreshHeader);

        adapter = new MasterListAdapter(this, list,serviceId);
        adapter.setSource(source);
        icyList.setIAdapter(adapter);
        // retryClickListener is a field initializer, so it already exists when onCreate reaches
        // this point even though it is declared below.
        rlNothing.setOnClickListener(retryClickListener);
        btnRefresh.setOnClickListener(retryClickListener);
        noInternetLayout.setOnClickListener(retryClickListener);
        tvNointernet.setOnClickListener(retryClickListener);

        // Starts on the "answer" tab, which is highlighted here to match the sortType that
        // loadList will send.
        sortType = "answer";
        tvHuman.setTextColor(getResources().getColor(R.color.red));
        viewHuman.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(viewHuman, View.VISIBLE);
        tvHuman.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        tvMark.setOnClickListener(this);
    }

    /**
     * Greys all three tab labels and hides their underlines; each tab handler then highlights only
     * its own. Arrow icons are not touched here.
     */
    private void resetTabs() {
        tvPrice.setTextColor(getResources().getColor(R.color.dark_light));
        tvHuman.setTextColor(getResources().getColor(R.color.dark_light));
        tvMark.setTextColor(getResources().getColor(R.color.dark_light));
        viewHuman.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(viewHuman, View.INVISIBLE);
        viewMark.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(viewMark, View.INVISIBLE);
        viewPrice.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(viewPrice, View.INVISIBLE);
    }

    /**
     * Every retry surface restarts from page 0 with the current sort, clearing whatever was shown.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            onRefresh();
        }
    };


    private void loadList() {
        // Example: serviceId 12 gives "12", and serviceId 0 gives an empty string.
        String serviceIdStr = serviceId <= 0 ? "" : serviceId + "";
        BirthdayApi.getMasterList(serviceIdStr, pageSize, pageIndex, sortType, sortOrder, new ApiCallback<CommonArrayResp<MasterListItem>>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int responseCode, CommonArrayResp<MasterListItem> arrayResp) {
                dismissLoadingDialog();
                // Returns after dismissing the dialog, before any view update, when the activity
                // is finishing or the response is null.
                if (isFinishing() || arrayResp == null) {
                    return;
                }
                icyList.setRefreshing(false);
                noInternetLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noInternetLayout, View.GONE);
                // A non-empty page is appended and moves pageIndex on. An empty page 0 shows the
                // empty view. An empty later page only shows a toast and leaves pageIndex where it
                // is, so the next load-more asks for the same page again.
                if (arrayResp != null && arrayResp.getList() != null && arrayResp.getList().size() > 0) {
                    rlNothing.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(rlNothing, View.GONE);
                    if (adapter != null) {
                        adapter.addData(arrayResp.getList());
                        adapter.notifyDataSetChanged();
                    }
                    pageIndex++;
                } else {
                    if (pageIndex == 0) {
                        rlNothing.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(rlNothing, View.VISIBLE);
                    } else {
                        showToast("没有更多了~");
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                icyList.setRefreshing(false);
                showToast(exception.getMessage());
                // Without a network the no-internet layout is shown; with one, a failed request
                // shows the same empty view as an empty first page.
                if (!hasNetwork()) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(noInternetLayout, View.VISIBLE);
                } else {
                    rlNothing.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(rlNothing, View.VISIBLE);
                }

            }
        });
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Each tab sets the sort fields before calling onRefresh, because loadList reads them at
        // call time.
        switch (view.getId()) {
            case R.id.tv_human:
                sortType = "answer";
                sortOrder = "desc";
                resetTabs();
                tvHuman.setTextColor(getResources().getColor(R.color.red));
                viewHuman.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHuman, View.VISIBLE);
                onRefresh();
                break;
            case R.id.tv_mark:
                sortType = "comment";
                sortOrder = "desc";
                resetTabs();
                tvMark.setTextColor(getResources().getColor(R.color.red));
                viewMark.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewMark, View.VISIBLE);
                onRefresh();
                break;
            case R.id.tv_price:
                // Both arrows go back to black first, then the one matching the chosen direction
                // turns red.
                resetTabs();
                ivArrowUp.setImageResource(R.drawable.ic_arrow_up_black);
                ivArrowDown.setImageResource(R.drawable.ic_arrow_down_black);
                sortType = "price";
                // Example: asc starts false, so the first price tap sends "desc" and sets asc to
                // true; the second tap sends "asc" and sets it back to false.
                if (asc) {
                    sortOrder = "asc";
                    ivArrowUp.setImageResource(R.drawable.ic_arrow_up_red);
                } else {
                    sortOrder = "desc";
                    ivArrowDown.setImageResource(R.drawable.ic_arrow_down_red);
                }
                tvPrice.setTextColor(getResources().getColor(R.color.red));
                viewPrice.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewPrice, View.VISIBLE);
                onRefresh();
                // Flipping after onRefresh only prepares the next tap; the request already started
                // keeps the sortOrder chosen above.
                asc = !asc;
                break;
        }
    }

    @Override
    public void onLoadMore() {
        loadList();
    }

    @Override
    public void onRefresh() {
        // Resets paging and empties the adapter before loading, so the first page replaces the old
        // list instead of extending it.
        pageIndex = 0;
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        loadList();
    }
}
