/*
 * Builds the free greeting-card wish input for every accessory whose type is not 1 and copies each
 * edit back into that accessory's wish. It is the counterpart of the birthday card row, which
 * covers only type 1.
 */
package com.health.liaoyu.view.accessory;

import android.app.Activity;
import android.view.View;

import com.health.liaoyu.entity.CakeAccessoryEntity;
import com.health.liaoyu.entity.ShopEntity;

/**
 * The greeting card that comes free with an item other than a cake (types 2 and 3, which take a
 * wish): its wish is kept as the accessory's wish.
 */
public class GiftCardAccessoryView extends AccessoryItem {
    private CakeAccessoryEntity accessory;

    public GiftCardAccessoryView(ShopEntity shop, Activity activity, AccessoryListener listener) {
        super(shop, activity, listener);
    }

    @Override
    protected View createView(CakeAccessoryEntity accessory) {
        if (accessory.getType() == 1) {
            return null;
        }
        // Set only when the input is returned, since onText writes through it.
        this.accessory = accessory;
        return input("贺卡祝福语（免费）", accessory.getWish());
    }

    @Override
    protected void onText(String text) {
        accessory.setWish(text);
    }
}
