/*
 * Keeps the item id and city id from the launch intent, and turns every order request from the SKU
 * dialog into a one-entry ShopEntity list for NewShoppingCarOrderActivity. goOrder and
 * goMindService differ only in the supportMind flag they pass. goWeiXinOrder caps the quantity at
 * the stock limit and passes whatever setSupportMind last stored, which is false by default.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.health.liaoyu.entity.CakeSkuInfo;
import com.health.liaoyu.entity.CakeSkusItem;
import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.view.AdaptiveViewPager;

import java.util.ArrayList;

/**
 * A gift shop item's page, opened with its "itemId" (and "unitId", "cityId", "r"): its
 * description pager hosts the picture and parameter pages; the SKU dialog orders through it
 * ({@link #goOrder}, {@link #goWeiXinOrder}, {@link #goMindService}) and refreshes its cart badge.
 */
public class NewShopItemDetailActivity extends BaseActivity {
    private AdaptiveViewPager descPager;
    private TextView cartBadge;
    private int itemId;
    private int cityId;
    private CakeSkuInfo skuInfo;
    private boolean supportMind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_shop_item_detail);
        descPager = findViewById(R.id.desc_pager);
        cartBadge = findViewById(R.id.tv_cart_count);
        // Missing extras give 0 for both ids.
        itemId = getIntent().getIntExtra("itemId", 0);
        cityId = getIntent().getIntExtra("cityId", 0);
    }

    public AdaptiveViewPager getDescPager() {
        return descPager;
    }

    public void goOrder(int quantity, CakeSkusItem sku) {
        openOrder(quantity, sku, false);
    }

    public void goMindService(int quantity, CakeSkusItem sku) {
        openOrder(quantity, sku, true);
    }

    public void goWeiXinOrder(int quantity, int stockLimit, CakeSkusItem sku) {
        // For example, 5 wanted with a limit of 3 orders 3.
        openOrder(Math.min(quantity, stockLimit), sku, supportMind);
    }

    /**
     * The SKU dialog hands back the item's SKUs with the chosen one when it closes.
     */
    public void onSkuSelected(CakeSkuInfo skuInfo) {
        this.skuInfo = skuInfo;
    }

    public void setSupportMind(boolean supportMind) {
        this.supportMind = supportMind;
    }

    public void refreshCartBadge() {
        // Only makes the badge visible; its text stays as it was.
        cartBadge.setVisibility(View.VISIBLE);
    }

    private void openOrder(int quantity, CakeSkusItem sku, boolean withMindService) {
        ShopEntity entity = new ShopEntity();
        entity.setLevel(itemId);
        entity.setCartCount(quantity);
        // Without a SKU the entity keeps its default stock.
        if (sku != null) {
            entity.setStock(sku.getStock());
        }
        ArrayList<ShopEntity> params = new ArrayList<>();
        params.add(entity);
        Intent intent = new Intent(this, NewShoppingCarOrderActivity.class);
        // The ArrayList goes in as a Serializable extra, so ShopEntity has to be serializable for
        // the intent to be delivered.
        intent.putExtra("params", params);
        intent.putExtra("cityId", cityId);
        intent.putExtra("supportMind", withMindService);
        startActivity(intent);
    }
}
