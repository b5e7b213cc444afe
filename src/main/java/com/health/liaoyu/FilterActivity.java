/*
 * Shows a paged grid of goods for one category and city. The goods are sorted by a tab chosen in a
 * FilterIndicator and narrowed by a separate filter menu screen. onCreate reads presets from a
 * deep-link JSON and resolves the city, asking the user if none is known, then loads the tabs.
 * Choosing a leaf tab resets paging and calls loadShopList, and scrolling near the end fetches the
 * next page. Filter options are fetched once into filterResp, seeded from filterAddition, edited
 * in FilterMenuActivity and returned through onActivityResult, which reloads the list. The scroll
 * listener and the request callbacks share pageIndex, hasMore and loading.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.adapter.GoodsListAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.dao.CityDao;
import com.health.liaoyu.entity.CityEntity;
import com.health.liaoyu.entity.FilterItem;
import com.health.liaoyu.entity.FilterResp;
import com.health.liaoyu.entity.FilterTabEntity;
import com.health.liaoyu.entity.FilterTabResp;
import com.health.liaoyu.entity.ShopListEntity;
import com.health.liaoyu.utils.AlphaAnimUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.FilterIndicator;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterActivity extends BaseActivity {

    /**
     * tabValue and tabOrder come from the deep link and tell the indicator which tab to preselect.
     * cate and addr are sent with the tab, filter and goods requests, and both are forwarded to
     * the menu screen.
     */
    String tabValue, title, cate, addr;
    int tabOrder;
    /**
     * This is the sort tab used by loadShopList; while it is null, no goods are requested.
     */
    private FilterTabEntity selectedTab;
    private final int startPage = 0;
    private int cityId;
    /**
     * The zero-based index of the next page to request. It advances after every successful
     * response.
     */
    private int pageIndex = 0;
    private final int pageSize = 20;
    private ImageView alphaView;
    private GridView gridView;
    /**
     * hasMore turns false once a response has no items, and loading is true while a page request
     * is pending. The scroll listener checks both before asking for another page.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    GoodsListAdapter goodsAdapter;
    private FilterIndicator indicator;
    private FilterResp filterResp;
    /**
     * The trail of screens sent with requests and forwarded to the search and city screens.
     * onCreate appends defaultTrace to it.
     */
    private String trace = "filter";
    private final String defaultTrace = "goodslistfilter";
    /**
     * Filter values preset by the deep link, keyed by filter title, where each value is a string
     * or an array. They are applied to filterResp when the filters load, and dropped once the user
     * clears or applies filters.
     */
    private JSONObject filterAddition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView installs the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_filter);

        Intent it = getIntent();

        addr = it.getStringExtra("addr");

        CommonUtils.onEvent(this.getApplicationContext(), "cake_list");

        gridView = (GridView) findViewById(R.id.gv);

        ImageView loadingAni = (ImageView) findViewById(R.id.loadingAni);
        AnimationDrawable anim = (AnimationDrawable) loadingAni.getDrawable();
        if (anim != null)
            anim.start();

        findViewById(R.id.clearParams).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clearing drops both the menu selections held in filterResp and the deep-link
                // presets, then reloads page 0 with only the sort tab applied.
                if (filterResp != null) {
                    filterResp.clearSelection();
                }

                filterAddition = null;

                resetPaging();
                loadShopList();
                indicator.setIndicatorSelected(false);
            }
        });

        findViewById(R.id.gotoSearch).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startSearch();
            }
        });

        alphaView = (ImageView) findViewById(R.id.alphaView);

        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                FilterActivity.this.finish();
            }
        });

        indicator = (FilterIndicator) findViewById(R.id.indicator);

        indicator.setOnItemClickLitener(new FilterIndicator.OnItemClickListener() {

            @Override
            public void onItemClick(FilterTabEntity entity) {
                String action = "";
                // A tab with children opens the filter menu, fetching the options first if none
                // are cached. Any other tab becomes the sort tab and restarts the list from page
                // 0.
                if (entity.getHasChild()) {
                    openFilterMenu();
                    action = "filter";
                } else {
                    selectedTab = entity;
                    resetPaging();
                    loadShopList();

                    if (selectedTab != null) {
                        String label = selectedTab.getLabel();
                        // Only these three labels are reported as analytics actions; other leaf
                        // tabs send no event.
                        if (label.equals("人气")) {
                            action = "pop";
                        } else if (label.equals("销量")) {
                            action = "sales";
                        } else if (label.equals("价格")) {
                            action = "price";
                        }
                    }
                }

                if (StringUtils.isNotEmpty(action)) {
                    CommonUtils.onEvent(getApplicationContext(), "cake_list_action", action);
                }

            }
        });

        // 增加滚动监听, 实现翻页
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // This fires when the last visible item is within four of the end. For example,
                // first 10 plus 8 visible gives 18, which is above 20 - 4 = 16. loading is set
                // before the call because onScroll keeps firing while the user scrolls.
                if (firstVisibleItem + visibleItemCount > totalItemCount - 4 && !loading
                        && hasMore) {
                    loading = true;
                    loadShopList();
                }
            }
        });

        Uri uri = getIntent().getData();

        // The deep link carries a URL-encoded JSON object in its intent parameter and the caller's
        // trail in r. Any parse failure is ignored, keeping the fields already read. tabOrder
        // defaults to -1 only when the JSON parses, and stays 0 when there is no link.
        if (uri != null) {
            String intent = uri.getQueryParameter("intent");
            trace = uri.getQueryParameter("r");
            try {
                intent = URLDecoder.decode(intent, "utf-8");
                JSONObject json = new JSONObject(intent);
                cate = json.optString("cate");
                title = json.optString("title");
                cityId = json.optInt("cityId");

                filterAddition = json.optJSONObject("filterAddition");
                addr = json.optString("addr");
                tabValue = json.optString("tabValue");
                tabOrder = json.optInt("tabOrder", -1);
            } catch (Exception e) {

            }
        }

        // With r=home the trail becomes home...goodslistfilter; without r it is just
        // goodslistfilter.
        if (StringUtils.isEmpty(this.trace)) {
            this.trace = defaultTrace;
        } else {
            this.trace += "..." + defaultTrace;
        }

        // The category defaults to cake, and the adapter's last argument below is true for every
        // other category.
        if (StringUtils.isEmpty(cate)) {
            cate = "cake";
        }

        // A city from the link takes priority. Otherwise the saved city is used, and if that is
        // also 0 the user must pick a city before anything loads.
        if (cityId == 0) {
            cityId = PrefUtils.getInstance(getApplicationContext()).getCityId();
        }

        goodsAdapter = new GoodsListAdapter(0, this, cityId, false, this.trace, !cate.equals("cake"));
        gridView.setAdapter(goodsAdapter);

        // Request code 1 routes the chosen city to onActivityResult, which then loads the tabs.
        if (cityId == 0) {
            Intent i = new Intent();
            i.setClass(this, ChooseCityActivity.class);
            i.putExtra("just", true);
            i.putExtra("trace", trace);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivityForResult(i, 1);
        } else {
            startLoad();
        }
    }

    private void startSearch() {
        CommonUtils.onEvent(getApplicationContext(), "cake_list_action", "search");
        Intent it = new Intent();
        it.setClass(getApplicationContext(), SearchActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        it.putExtra("r", trace);
        it.putExtra("cate", cate);
        it.putExtra("cityId", cityId);
        startActivity(it);
    }

    // 开始加载
    private void startLoad() {
        loadTabs();
    }

    private void loadShopList() {
        // Without a sort tab there is nothing to query, so the footer is hidden and no request is
        // made.
        if (selectedTab == null) {
            View loadMore = findViewById(R.id.loadMore);
            loadMore.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(loadMore, View.GONE);
            return;
        }

        // This is set here as well as in the scroll listener, so loads started by clicks or filter
        // changes also block scroll-triggered loads until the response arrives.
        loading = true;
        BirthdayApi.fetchShopList(addr, "", trace, filterAddition, selectedTab.getSubLabel(),
                selectedTab.getValue() + "", selectedTab.getTabId(), cate,
                cityId, pageIndex, pageSize, filterResp, new ApiCallback<ShopListEntity>() {

            @Override
            public void onStart() {
                // The first page blocks with a dialog; later pages show only the footer under the
                // grid.
                if (pageIndex == startPage) {
                    showLoadingDialog();
                } else {
                    View loadMore = findViewById(R.id.loadMore);
                    loadMore.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(loadMore, View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int errorCode, ShopListEntity data) {
                if (isFinishing())
                    return;
                View loadMore = findViewById(R.id.loadMore);
                loadMore.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadMore, View.GONE);
                loading = false;
                dismissLoadingDialog();
                // The empty-result view appears only when page 0 comes back null or empty. Any
                // later page hides it, even an empty one.
                if (pageIndex == startPage
                        && (data == null || data.getItems().size() == 0)) {
                    View noResult = findViewById(R.id.noResult);
                    noResult.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(noResult, View.VISIBLE);
                } else {
                    View noResult = findViewById(R.id.noResult);
                    noResult.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(noResult, View.GONE);
                }

                // hasMore still holds the previous response's value here, because it is updated
                // below.
                if (!hasMore && pageIndex != startPage) {
                    showToast("没有更多了");
                }

                // The page index advances even when data is null, but hasMore then stops further
                // scroll loads.
                pageIndex++;
                if (data == null) {
                    hasMore = false;
                    return;
                }
                goodsAdapter.addItems(data.getItems());

                // An empty page ends paging. For example, if pages 0 and 1 return items and page 2
                // returns none, hasMore becomes false and pageIndex ends at 3.
                hasMore = !(data.getItems() == null || data.getItems()
                        .size() == 0);
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                if (isFinishing())
                    return;
                showToast(exception.getMessage());
                View loadMore = findViewById(R.id.loadMore);
                loadMore.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadMore, View.GONE);
                // loading is cleared and pageIndex is left unchanged, so the next scroll near the
                // end retries the same page.
                loading = false;
                dismissLoadingDialog();
            }
        });
    }

    private void loadTabs() {
        BirthdayApi.fetchFilterTabs(addr, cate, cityId, "", new ApiCallback<FilterTabResp>() {

            @Override
            public void onStart() {
                FilterActivity.this.showLoadingDialog();
            }

            @Override
            public void onSuccess(int errorCode, FilterTabResp data) {
                if (isFinishing())
                    return;
                dismissLoadingDialog();

                // 有可能为空！
                if (data == null || data.getTabs().size() == 0) {
                    // With no tabs the indicator stays empty and no sort tab can be chosen, so the
                    // grid stays empty.
                    return;
                }

                // The deep-link tabValue and tabOrder let the indicator preselect a tab. The
                // indicator is highlighted when the link carried non-empty preset filters.
                indicator.setData(FilterActivity.this, data.getTabs(), tabValue,
                        tabOrder);
                indicator.setIndicatorSelected(filterAddition != null
                        && filterAddition.length() != 0);
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                if (isFinishing())
                    return;
                dismissLoadingDialog();
                DialogUtils.showDialog(FilterActivity.this, exception.getMessage(),
                        "重试", new DialogCallbacks.DialogClickListener() {

                            @Override
                            public void onClick(int type) {
                                // Retry goes through startLoad, which reloads only the tabs.
                                startLoad();
                            }
                        });

            }
        });
    }

    /**
     * Copies the deep-link presets into a freshly loaded filterResp so that the menu opens with
     * them checked, then fills in details of the current city. Any exception ends the method
     * quietly, leaving whatever was marked so far.
     */
    private void applyFilterSelections() {
        try {
            // 设置默认值
            if (filterResp != null && this.filterAddition != null
                    && filterResp.getFilterItems() != null) {
                // Each key names a filter item by its title. Its values are gathered into querys
                // whether the key holds an array or a single non-empty string: an array of x and y
                // yields both, and an empty string yields nothing.
                Iterator<String> keys = filterAddition.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String obj = filterAddition.optString(key);

                    List<String> querys = new ArrayList<String>();

                    // 可能是空，可能是字符，可能是数组
                    JSONArray categoryArray = filterAddition.optJSONArray(key);
                    if (categoryArray != null) {
                        for (int i = 0; i < categoryArray.length(); i++) {
                            querys.add(categoryArray.optString(i));
                        }
                    } else {
                        if (StringUtils.isNotEmpty(obj)) {
                            querys.add(obj);
                        }
                    }

                    for (FilterItem item : filterResp.getFilterItems()) {
                        // chan is reset for each item, so only items with a matching option have
                        // their all option unchecked.
                        boolean chan = false;
                        boolean multiselect = item.getMultiSelect();
                        if (item.getTitle().equals(key)) {
                            for (FilterTabEntity fe : item.getTabs()) {
                                if (querys.contains(fe.getValue())) {
                                    fe.setSelected(true);

                                    chan = true;
                                }

                                // For a single-select item only its first matching option is checked.
                                if (!multiselect && chan) {
                                    break;
                                }
                            }
                        }

                        // Once a specific option is checked, that item's catch-all option is
                        // turned off.
                        if (chan) {
                            item.setAllOptionChecked(false);
                        }
                    }
                }
            }

            // This runs only for a known city that is found in the local city table.
            if (filterResp!= null && cityId != 0) {
                CityEntity cityEntity = CityDao.getInstance(getApplicationContext()).getCity(cityId);
                if (cityEntity != null) {
                    filterResp.setPageSize(cityEntity.getSortOrder());
                    filterResp.setEndValue(cityEntity.getName());
                }
            }

        } catch (Exception e) {
        }
    }

    private void loadFilters() {
        BirthdayApi.fetchFilters(addr, cate, cityId, new ApiCallback<FilterResp>() {

            @Override
            public void onStart() {
                FilterActivity.this.showLoadingDialog();
            }

            @Override
            public void onSuccess(int errorCode, FilterResp data) {
                if (isFinishing())
                    return;
                dismissLoadingDialog();
                if (data == null) {
                    showToast("服务器异常");
                } else {
                    // Presets are applied before the menu opens, so they appear checked the first
                    // time.
                    filterResp = data;
                    applyFilterSelections();
                    openFilterMenu();
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                if (isFinishing())
                    return;
                dismissLoadingDialog();
                showToast(exception.getMessage());
            }
        });
    }

    private void openFilterMenu() {
        // Filters are fetched once and then reused. When loadFilters succeeds, it calls back here
        // with filterResp set.
        if (filterResp != null) {
            Intent it = new Intent();
            it.setClass(this, FilterMenuActivity.class);
            // The edited filters come back through onActivityResult under request code 0.
            it.putExtra("data", filterResp);
            it.putExtra("cate", cate);
            it.putExtra("addr", addr);
            startActivityForResult(it, 0);
            overridePendingTransition(R.anim.anim_right_in, 0);
            // Dims the list behind the menu; onActivityResult fades the overlay out again.
            AlphaAnimUtils.fadeIn(alphaView, null);

            return;
        }

        loadFilters();
    }

    private void resetPaging() {
        // loading is cleared too, so the scroll listener is not blocked by a request made under
        // the old settings.
        this.pageIndex = startPage;
        this.loading = false;
        this.hasMore = true;
        goodsAdapter.clearItems();
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            // The overlay fades out whether the menu was applied or cancelled.
            AlphaAnimUtils.fadeOut(alphaView, null);

            if (resultCode == Activity.RESULT_OK && data != null) {
                filterResp = (FilterResp) data.getSerializableExtra("data");
                if (filterResp == null) {
                    return;
                }

                if (this.goodsAdapter != null) {
                    // The grid limit is the response's limit, or its page size when the limit is
                    // 0.
                    int limit = filterResp.getLimit();
                    if (limit == 0) {
                        limit = filterResp.getPageSize();
                    }
                    this.goodsAdapter.setLimit(limit);
                }

                this.resetPaging();
                // The presets are dropped because the returned filterResp now holds the user's
                // choices.
                this.filterAddition = null;
                loadShopList();
            }

            // The indicator is highlighted only when the returned selections produce a non-empty
            // query map.
            indicator.setIndicatorSelected(filterResp != null
                    && filterResp.toQueryMap() != null
                    && filterResp.toQueryMap().size() != 0);
        }

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                CityEntity cityEntity = (CityEntity) data
                        .getSerializableExtra("city");
                // The city id is taken from the chosen entity's id. Tabs are reloaded even when the
                // pick was cancelled, keeping the earlier cityId.
                cityId = cityEntity.getCityId();
            }
            loadTabs();
        }

    }
}
