/*
 * Builds the candle row from the accessory's flame item. A paid candle is a checkbox. Each change
 * writes sub-category 1 or 0 into the accessory's result, creating the result on first use, and
 * asks the listener to recompute the total, which reads getPrice.
 */
package com.health.liaoyu.view.accessory;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.health.liaoyu.entity.AdditionItem;
import com.health.liaoyu.entity.CakeAccessoryEntity;
import com.health.liaoyu.entity.CakeAccessoryResult;
import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.utils.CommonUtils;

/**
 * The candle: free when the item comes with one, else a box to tick that adds its price. A ticked
 * candle is kept in the accessory's result (sub-category 1).
 */
public class CandleAccessoryView extends AccessoryItem {
    private AdditionItem candle;
    private CheckBox check;

    public CandleAccessoryView(ShopEntity shop, Activity activity, AccessoryListener listener) {
        super(shop, activity, listener);
    }

    @Override
    protected View createView(final CakeAccessoryEntity accessory) {
        candle = accessory.getFlameItem();
        if (candle == null) {
            return null;
        }
        // A non-zero count means the candle is free, so only a label is shown. check stays null,
        // which makes getPrice give 0.
        if (candle.getCount() != 0) {
            return label("赠送蜡烛");
        }
        check = new CheckBox(activity);
        check.setText("蜡烛 \u00A5" + CommonUtils.formatPrice(candle.getPrice()));
        // Restores an earlier tick: a result with sub-category 1 means the candle was already
        // added.
        check.setChecked(accessory.getResult() != null && accessory.getResult().getSubCategoryId() == 1);
        check.setOnCheckedChangeListener((button, checked) -> {
            if (accessory.getResult() == null) {
                accessory.setResult(new CakeAccessoryResult());
            }
            accessory.getResult().setSubCategoryId(checked ? 1 : 0);
            listener.onPriceChanged();
        });
        return check;
    }

    @Override
    public double getPrice() {
        return check != null && check.isChecked() ? candle.getPrice() : 0;
    }
}
