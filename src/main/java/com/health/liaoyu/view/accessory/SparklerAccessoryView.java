package com.health.liaoyu.view.accessory;

import android.app.Activity;
import android.view.View;

import com.health.liaoyu.entity.CakeAccessoryEntity;
import com.health.liaoyu.entity.ShopEntity;

/** The 烟花 row: the item's accessory data name none, so no item offers it and it has no view. */
public class SparklerAccessoryView extends AccessoryItem {

    public SparklerAccessoryView(ShopEntity shop, Activity activity, AccessoryListener listener) {
        super(shop, activity, listener);
    }

    @Override
    protected View createView(CakeAccessoryEntity accessory) {
        return null;
    }
}
