/*
 * Builds the free wish input for a cake's birthday card and copies each edit back into the
 * accessory it was built from.
 */
package com.health.liaoyu.view.accessory;

import android.app.Activity;
import android.view.View;

import com.health.liaoyu.entity.CakeAccessoryEntity;
import com.health.liaoyu.entity.ShopEntity;

/** The birthday card that comes free with a cake (type 1): its wish is kept as the accessory's wish. */
public class BirthdayCardAccessoryView extends AccessoryItem {
    private CakeAccessoryEntity accessory;

    public BirthdayCardAccessoryView(ShopEntity shop, Activity activity, AccessoryListener listener) {
        super(shop, activity, listener);
    }

    @Override
    protected View createView(CakeAccessoryEntity accessory) {
        if (accessory.getType() != 1) {
            return null;
        }
        // onText writes through this field, so it is set only when an input is actually returned.
        this.accessory = accessory;
        return input("生日卡祝福语（免费）", accessory.getWish());
    }

    @Override
    protected void onText(String text) {
        accessory.setWish(text);
    }
}
