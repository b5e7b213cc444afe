/*
 * A label-only row that uses the same test as the cutlery row: the accessory's candle item must
 * exist with a non-zero count, so a count of -1 also shows napkins.
 */
package com.health.liaoyu.view.accessory;

import android.app.Activity;
import android.view.View;

import com.health.liaoyu.entity.AdditionItem;
import com.health.liaoyu.entity.CakeAccessoryEntity;
import com.health.liaoyu.entity.ShopEntity;

/** Napkins come with the cutlery the item gives (shown only); no cutlery, no napkins. */
public class NapkinAccessoryView extends AccessoryItem {

    public NapkinAccessoryView(ShopEntity shop, Activity activity, AccessoryListener listener) {
        super(shop, activity, listener);
    }

    @Override
    protected View createView(CakeAccessoryEntity accessory) {
        AdditionItem cutlery = accessory.getCandleItem();
        return cutlery == null || cutlery.getCount() == 0 ? null : label("赠送餐巾");
    }
}
