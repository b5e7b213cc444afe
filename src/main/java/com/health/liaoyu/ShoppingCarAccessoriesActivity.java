/*
 * Lets the user pick accessories for each ordered cake unit and returns the expanded list with
 * their total price. onCreate expands the "items" extra into one clone per ordered unit, and
 * addAccessoryViews adds a set of accessory views for each clone to the container. Views that
 * change price call accessoryListener, which recomputes the total from the tracked accessories;
 * submit validates those same accessories before returning the clones, the total and an optional
 * ticket.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.accessory.AccessoryItem;
import com.health.liaoyu.view.accessory.BirthdayCardAccessoryView;
import com.health.liaoyu.view.accessory.BoxAccessoryView;
import com.health.liaoyu.view.accessory.CandleAccessoryView;
import com.health.liaoyu.view.accessory.CustomMessageAccessoryView;
import com.health.liaoyu.view.accessory.CutleryAccessoryView;
import com.health.liaoyu.view.accessory.GiftCardAccessoryView;
import com.health.liaoyu.view.accessory.NapkinAccessoryView;
import com.health.liaoyu.view.accessory.SparklerAccessoryView;

import java.util.ArrayList;

/*
 * 购物车配件添加页面
 * */
public class ShoppingCarAccessoriesActivity extends BaseActivity {

    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.allPrice)
    TextView allPrice;

    ArrayList<ShopEntity> items = new ArrayList<>();
    /**
     * Only the accessories added to this list are summed into the price and validated on submit.
     */
    public ArrayList<AccessoryItem> accessories = new ArrayList<>();
    private String ticket;
    private double totalPrice;

    /**
     * Shared by every accessory view, so any price change triggers a full recount.
     */
    AccessoryItem.AccessoryListener accessoryListener = new AccessoryItem.AccessoryListener() {
        @Override
        public void onPriceChanged() {
            updateTotalPrice();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("餐具、蜡烛和定制语");
        setContentView(R.layout.shoppingcar_accessor_layout);
        ButterKnife.bind(this);


        // This local list shadows the field; the field instead receives the per-unit clones.
        ArrayList<ShopEntity> items = (ArrayList<ShopEntity>) getIntent().getSerializableExtra("items");
        ticket = getIntent().getStringExtra("ticket");
        addAccessories(items);
        updateTotalPrice();
    }

    private void addAccessories(ArrayList<ShopEntity> items) {
        // With nothing to show, the screen closes at once; onCreate still runs updateTotalPrice
        // afterwards, over an empty list.
        if (items == null || items.size() == 0) {
            this.finish();
            return;
        }
        for (ShopEntity item : items) {
            int realQequest = item.getOrderCount();
            // One clone per ordered unit: an entity with count 3 yields three clones and three
            // sets of views, while a count of 0 or less drops the entity. A clone that fails is
            // skipped.
            for (int i = 0; i < realQequest; i++) {
                try {
                    ShopEntity shopClone = (ShopEntity) item.clone();
                    this.items.add(shopClone);
                    addAccessoryViews(shopClone);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Counts are reset only after every view is built, so the views are constructed while each
        // clone still carries the original order count.
        for (ShopEntity shop : this.items) {
            shop.setOrderCount(1);
        }
    }

    private void addAccessoryViews(ShopEntity shop) {
        // The cutlery view is always added; napkin and box views are added when present but never
        // go into accessories, so they take no part in the total or in validation.
        CutleryAccessoryView cutleryAccessoryView = new CutleryAccessoryView(shop, this, accessoryListener);
        container.addView(cutleryAccessoryView.getView());

        NapkinAccessoryView napkinAccessoryView = new NapkinAccessoryView(shop, this, accessoryListener);
        if (napkinAccessoryView.getView() != null) {
            container.addView(napkinAccessoryView.getView());
        }

        CandleAccessoryView candleAccessoryView = new CandleAccessoryView(shop, this, accessoryListener);
        if (candleAccessoryView.getView() != null) {
            accessories.add(candleAccessoryView);
            container.addView(candleAccessoryView.getView());
        }

        GiftCardAccessoryView giftCardAccessoryView = new GiftCardAccessoryView(shop, this, accessoryListener);
        if (giftCardAccessoryView.getView() != null) {
            accessories.add(giftCardAccessoryView);
            container.addView(giftCardAccessoryView.getView());
        }

        BirthdayCardAccessoryView birthdayCardAccessoryView = new BirthdayCardAccessoryView(shop, this, accessoryListener);
        if (birthdayCardAccessoryView.getView() != null) {
            accessories.add(birthdayCardAccessoryView);
            container.addView(birthdayCardAccessoryView.getView());
        }

        CustomMessageAccessoryView customMessageAccessoryView = new CustomMessageAccessoryView(shop, this, accessoryListener);
        if (customMessageAccessoryView.getView() != null) {
            accessories.add(customMessageAccessoryView);
            container.addView(customMessageAccessoryView.getView());
        }

        SparklerAccessoryView sparklerAccessoryView = new SparklerAccessoryView(shop, this, accessoryListener);
        if (sparklerAccessoryView.getView() != null) {
            accessories.add(sparklerAccessoryView);
            container.addView(sparklerAccessoryView.getView());
        }

        BoxAccessoryView boxAccessoryView = new BoxAccessoryView(shop, this, accessoryListener);
        if (boxAccessoryView.getView() != null) {
            container.addView(boxAccessoryView.getView());
        }
    }

    @OnClick(R.id.submit)
    public void submit() {
        for (AccessoryItem item : accessories) {
            // The first accessory that fails validation stops submit without returning a result.
            if (!item.validate()) {
                return;
            }
        }

        Intent intent = new Intent();
        intent.putExtra("items", items);
        intent.putExtra("totalPrice", totalPrice);
        if (StringUtils.isNotEmpty(ticket)) {
            intent.putExtra("ticket", ticket);
        }
        setResult(RESULT_OK, intent);
        this.finish();
    }

    private void updateTotalPrice() {
        // Reset first, since the total is rebuilt from scratch each time.
        totalPrice = 0;
        for (AccessoryItem item : accessories) {
            totalPrice += item.getPrice();
        }
        allPrice.setText("\u00A5" + CommonUtils.formatPrice(totalPrice));
    }
}
