package com.health.liaoyu.view.accessory;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.health.liaoyu.entity.CakeAccessoryEntity;
import com.health.liaoyu.entity.ShopEntity;

/**
 * One accessory row of a cart item on the accessories screen. Its view is built from the item's
 * accessory data when first asked for; an item that does not offer this accessory has no view.
 * Priced rows tell the listener when their price changes.
 */
public abstract class AccessoryItem {

    public interface AccessoryListener {
        void onPriceChanged();
    }

    protected final ShopEntity shop;
    protected final Activity activity;
    protected final AccessoryListener listener;
    private View view;
    private boolean built;

    protected AccessoryItem(ShopEntity shop, Activity activity, AccessoryListener listener) {
        this.shop = shop;
        this.activity = activity;
        this.listener = listener;
    }

    /** The row, or null when the item has no such accessory. */
    public View getView() {
        if (!built) {
            built = true;
            view = shop.getAccessory() == null ? null : createView(shop.getAccessory());
        }
        return view;
    }

    protected abstract View createView(CakeAccessoryEntity accessory);

    /** What this row adds to the order. */
    public double getPrice() {
        return 0;
    }

    /** False (after telling the user why) when the row's input cannot be ordered. */
    public boolean validate() {
        return true;
    }

    protected TextView label(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setPadding(24, 16, 24, 16);
        return view;
    }
}
