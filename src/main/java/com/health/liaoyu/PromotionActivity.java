/*
 * Shows a paged two-column grid of promotion items under a header that describes the active
 * promotion. onCreate reads plain intent extras, lets JSON params override them, and wires
 * pull-to-refresh and load-more to loadPromotions. Each non-empty page stores its promotion info
 * in promotionHeader and calls addShopEntity. That call either redraws the header at once, or
 * first posts the current shop list to the server and rebuilds the header's text, group tips and
 * time range from the reply. Adding a SKU from the grid goes through the same addShopEntity path,
 * so promotionHeader and shopList are state shared by the fetch, the submit reply and the header
 * views.
 */
package com.health.liaoyu;

import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.adapter.GridSpacingDecoration;
import com.health.liaoyu.adapter.ShopAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.CakeSkusItem;
import com.health.liaoyu.entity.PromotionExtra;
import com.health.liaoyu.entity.PromotionItem;
import com.health.liaoyu.entity.PromotionResp;
import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.fragement.PromotionFragment;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionActivity extends BaseFragmentActivity {

    @BindView(R.id.recyclerview)
    IRecyclerView recyclerview;

    /**
     * Zero-based index of the next page to request; pull-to-refresh resets it to 0 and only a
     * non-empty page advances it.
     */
    private int pageIndex;
    private int pageSize = 20;

    /**
     * City used to fetch promotions and passed to the adapter; it starts from the stored
     * preference and may be replaced by intent JSON params.
     */
    private int cityId;
    /**
     * Read only from the intent extra and handed to the adapter; the JSON params never change it.
     */
    private int reqCityId;

    private int privilegeId;
    private String source = "...promotion";

    /**
     * Shops handed in by the previous screen; addShopEntity appends newly added shops to it,
     * creating the list if it was null, and posts it with every submit.
     */
    private ArrayList<ShopEntity> shopList;
    LinearLayout container;
    TextView tipLabel;

    /**
     * Promotion description shared by the page fetch, the submit reply in addShopEntity,
     * refreshHeader and the gift click; null makes refreshHeader hide the header.
     */
    PromotionExtra promotionHeader;

    ShopAdapter shopAdapter;

    private FavouriteLoadFooterView loadMoreFooter;
    boolean isAddition;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.promotionlayout);

        ButterKnife.bind(this);

        //从上个页面传入的店铺列表
        shopList = (ArrayList<ShopEntity>) getIntent().getSerializableExtra("data");
        // Plain intent extras are read first and any JSON params parsed below win over them; for
        // example, extra privilegeId 5 with JSON privilegeId 7 leaves 7.
        cityId = PrefUtils.getInstance(getApplicationContext()).getCityId();
        privilegeId = getIntent().getIntExtra("privilegeId", 0);
        reqCityId = getIntent().getIntExtra("reqCityId", 0);
        isAddition = getIntent().getBooleanExtra("isAddtion", false);

        String s = getIntent().getStringExtra("src");
        if (StringUtils.isNotEmpty(s)) {
            source = s;
        }

        // When JSON params exist, optInt falls back to 0, so a JSON object without cityId or
        // privilegeId sets that field to 0 instead of keeping the earlier value; a missing src
        // keeps the earlier source.
        JSONObject obj = parseIntentParams();
        if (obj != null) {
            cityId = obj.optInt("cityId");
            source = obj.optString("src", source);
            privilegeId = obj.optInt("privilegeId");
            // Here the flag arrives as an int and counts as set only when it equals 1; the key is
            // spelled as in the boolean extra read above.
            isAddition = obj.optInt("isAddtion", 0) == 1;
        }

        setTitle(isAddition ? "凑单专区" : "促销专区");

        container = (LinearLayout)findViewById(R.id.container);
        tipLabel = (TextView)findViewById(R.id.label2);

        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getApplicationContext());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(getApplicationContext(), 80)));
        recyclerview.setRefreshHeaderView(headerView);

        ImageView placeholderView = new ImageView(getApplicationContext());
        placeholderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(getApplicationContext(), 10)));
        placeholderView.setBackgroundColor(Color.WHITE);
        // A 10 dp white header view leaves a gap above the first grid row.
        recyclerview.addHeaderView(placeholderView);

        recyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPromotions();
            }
        });

        recyclerview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                // Hides the footer before reloading page 0, so a leftover load-more state does not
                // show during the refresh.
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.GONE);
                loadPromotions();
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);

        // Both gaps scale with screen width as fractions of 563; at 1080 px, leftGap = 27000 / 563
        // = 47 and midverticalGap = 8640 / 563 = 15 with integer division.
        int leftGap = CommonUtils.getScreenWidth(this) * 25 / 563;
        int midverticalGap = CommonUtils.getScreenWidth(this) * 8 / 563;

        GridSpacingDecoration top = new GridSpacingDecoration(this, leftGap, midverticalGap);
        recyclerview.addItemDecoration(top);

        // The two columns share the width left after both outer gaps and one middle gap; at 1080
        // px that is (1080 - 94 - 15) / 2 = 485.
        int itemWidth = (CommonUtils.getScreenWidth(this) - leftGap * 2 - midverticalGap) / 2;
        Log.e("PromotionActivity", "onCreate: leftGap:" + leftGap + " midGap:" + midverticalGap + " itemWidth:" + itemWidth + " screenWidth:" + CommonUtils.getScreenWidth(this));

        shopAdapter = new ShopAdapter(this, itemWidth);
        shopAdapter.setParams(cityId, reqCityId, privilegeId, source);
        shopAdapter.setSkuAddListener(new ShopAdapter.SkuAddListener() {
            @Override
            public void onSkuAdd(CakeSkusItem skusItem) {
                Log.e("Promotion", "add: ");
                ShopEntity shop = new ShopEntity();
                shop.setMemberCount(Integer.parseInt(skusItem.getSkuId()));
                shop.setOrderCount(1);
                shop.setViewCount(privilegeId);

                shop.setRecommended(true);

                shop.setStatus(skusItem.getStock());

                addShopEntity(shop);
            }
        });

        recyclerview.setIAdapter(shopAdapter);

        recyclerview.setRefreshEnabled(true);
        recyclerview.setLoadMoreEnabled(true);

        // Must be fetched before the first loadPromotions call, because every callback of that
        // request sets the footer status.
        loadMoreFooter = (FavouriteLoadFooterView) recyclerview.getLoadMoreFooterView();

        loadPromotions();
    }

    /**
     * Shows the gift list as a dialog fragment and reports the dialog to the analytics agent under
     * the same tag.
     */
    private void showGiftDialog(ArrayList<PromotionItem> gifts) {
        FragmentManager fm = getSupportFragmentManager();
        PromotionFragment pf = PromotionFragment.newInstance(gifts);
        pf.show(fm, "dialog");
        VdsAgent.showDialogFragment(pf, fm, "dialog");
    }

    /**
     * Fetches one page. An empty or null result clears the refresh spinner and footer, then returns
     * early without advancing pageIndex.
     */
    private void loadPromotions() {

        BirthdayApi.fetchPromotions(pageIndex, pageSize, cityId, privilegeId, source, new ApiCallback<PromotionResp>() {
            @Override
            public void onStart() {
                showLoadingDialog("");
            }

            @Override
            public void onSuccess(int statusCode, PromotionResp data) {
                dismissLoadingDialog();

                if (data == null || data.getItems() == null || data.getItems().size() == 0) {
                    recyclerview.setRefreshing(false);
                    loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.GONE);
                    return;
                }

                // The header is stored before addShopEntity runs, so its refreshHeader call,
                // whether direct or after the submit reply, draws this page's promotion info.
                promotionHeader = data.getPromotionInfo();
                addShopEntity(null);

                recyclerview.setRefreshing(false);
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.GONE);

                // Page 0 replaces the grid contents, so a refresh drops earlier pages; later pages
                // append.
                if (pageIndex == 0) {
                    shopAdapter.setData(data.getItems());
                } else {
                    shopAdapter.addData(data.getItems());
                }

                pageIndex++;
            }

            @Override
            public void onError(BirthdayPlusException ex) {
                // An error leaves pageIndex unchanged, so the next load-more or refresh asks for
                // the same page again.
                dismissLoadingDialog();
                showToast(ex.getMessage());

                recyclerview.setRefreshing(false);
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.GONE);
            }
        });
    }

    /**
     * Opens the gift dialog only if the header has gifts at click time; it reads the current
     * promotionHeader, so replacing the header changes what the dialog shows.
     */
    class GiftClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (promotionHeader != null
                    && promotionHeader.getGifts() != null
                    && promotionHeader.getGifts().size() != 0) {
                showGiftDialog(promotionHeader.getGifts());
            }
        }
    }

    /**
     * Rebuilds the header from promotionHeader: null hides the header view; otherwise the
     * container's labels are replaced and the time text is set.
     */
    private void refreshHeader() {

        if (promotionHeader == null) {
            View headerView = findViewById(R.id.headerView);

            headerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(headerView, View.GONE);
            return;
        }

        container.removeAllViews();

        // Without group tips, a single red label shows the header text, and gifts add an
        // underlined link to it that opens the gift dialog.
        if (promotionHeader.getGroupTips() == null) {
            TextView label = new TextView(getApplicationContext());
            label.setTextColor(getResources().getColor(R.color.red));
            label.setText(promotionHeader.getText());

            if (promotionHeader.getGifts() != null && promotionHeader.getGifts().size() != 0) {
                label.append(Html.fromHtml("，<u>查看赠品</u>"));
                label.setOnClickListener(new GiftClickListener());
            }
            label.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            container.addView(label, lp);

        } else {
            JSONArray array = promotionHeader.getGroupTips();
            // Creates one label per group tip, colored from that tip's int color field; when gifts
            // exist, only the first label gets the gift link.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);

                TextView label = new TextView(getApplicationContext());

                label.setTextColor(CommonUtils.parseColor(obj.optInt("color")));
                label.setText(obj.optString("text"));

                if (promotionHeader.getGifts() != null
                    && promotionHeader.getGifts().size() != 0
                    && i == 0) {
                    label.append(Html.fromHtml("，<u>查看赠品</u>"));
                    label.setOnClickListener(new GiftClickListener());
                }
                label.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                container.addView(label, lp);
            }
        }

        tipLabel.setText(promotionHeader.getTimeText());
    }

    /**
     * Called with null after each fetched page and with a new shop after a SKU add. With no stored
     * shops and no new shop it only redraws the header; otherwise it posts the shop list to the
     * server and redraws the header from the reply.
     */
    private void addShopEntity(ShopEntity shop) {
        if ((shopList == null || shopList.size() == 0) && shop == null) {
            refreshHeader();
            return;
        }

        final ArrayList<ShopEntity> shops = new ArrayList<>();

        // The copy holds the same ShopEntity objects as shopList, so the count changes made below
        // also show up in shopList.
        if (shopList != null) {
            shops.addAll(shopList);
        }

        if (shop != null) {
            boolean found = false;
            // Every stored shop whose phone equals the new one gets one more order and the current
            // privilegeId, and the loop does not stop at the first match; for example, a match
            // with orderCount 2 becomes 3 and the new entity is not added.
            for (ShopEntity entity : shops) {
                if (shop.getPhone().equals(entity.getPhone())) {
                    entity.setOrderCount(entity.getOrderCount() + 1);
                    entity.setViewCount(privilegeId);
                    found = true;
                }
            }

            // A shop with no match goes into both the submitted list and shopList with orderCount
            // 1.
            if (!found) {
                shop.setViewCount(privilegeId);
                shop.setOrderCount(1);
                shops.add(shop);

                if (shopList == null) {
                    shopList = new ArrayList<>();
                }
                shopList.add(shop);
            }
        }

        // Submits with the city id from preferences, not the cityId field, which intent params may
        // have changed.
        BirthdayApi.submitShopEntities(PrefUtils.getInstance(getApplicationContext())
                .getCityId(), shops, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, BaseResp model) {

                try {
                    JSONObject data = model.getData();
                    JSONArray array = data.optJSONArray("privilegeInfoArr");
                    if (array != null) {
                        // Only the first entry of privilegeInfoArr is used.
                        JSONObject object = array.optJSONObject(0);
                        String tips = object.optString("privilegeTips");


                        JSONArray groupTips = object.optJSONArray("privilegeGroupTips");

                        // expireOn and validOn are in seconds and default to 0 when missing; they
                        // are multiplied by 1000 for Date, so validOn 90 becomes 90000 ms after
                        // the epoch.
                        long exp = object.optLong("expireOn", 0);
                        long va = object.optLong("validOn", 0);

                        StringBuilder sb = new StringBuilder();

                        // Formats in the device's default time zone and gives both ends of the
                        // range as yyyy.MM.dd HH:mm:ss after the 活动时间： prefix.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

                        Date date = new Date();
                        date.setTime(va * 1000);

                        sb.append("活动时间：" + sdf.format(date)).append("-");
                        date.setTime(exp * 1000);
                        sb.append(sdf.format(date));

                        if (promotionHeader == null) {
                            promotionHeader = new PromotionExtra();
                        }

                        promotionHeader.setText(tips);

                        // Group tips are replaced only by a non-empty array, so the tips from the
                        // fetched header stay when the reply has none.
                        if (groupTips != null&& groupTips.length() !=0){
                            promotionHeader.setGroupTips(groupTips);
                        }

                        promotionHeader.setTimeText(sb.toString());

                        refreshHeader();
                    }

                    // The added shop is cached under shop_list_local only after a successful
                    // reply; the page-fetch path passes null and caches nothing.
                    if (shop != null) {
                        CommonUtils.saveToCache(getApplicationContext(), "shop_list_local", shop);
                    }

                } catch (Exception ex) {

                }
            }

            @Override
            public void onError(BirthdayPlusException ex) {

            }
        });
    }
}
