/*
 * Builds the custom message input from the accessory's writing item, falling back to its engraving
 * item. Each edit is recorded as the accessory's greeting and sets the inherited paidCount to 0 or
 * 1.
 */
package com.health.liaoyu.view.accessory;

import android.app.Activity;
import android.view.View;

import com.health.liaoyu.entity.CakeAccessoryEntity;
import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.utils.CommonUtils;

/**
 * The custom message written on the item (writing, else engraving): kept as the accessory's
 * greeting; it costs the item's price unless free ones come with it, and may not be longer than
 * the item allows.
 */
public class CustomMessageAccessoryView extends AccessoryItem {
    private CakeAccessoryEntity accessory;

    public CustomMessageAccessoryView(ShopEntity shop, Activity activity, AccessoryListener listener) {
        super(shop, activity, listener);
    }

    @Override
    protected View createView(final CakeAccessoryEntity accessory) {
        item = accessory.getWritingItem() != null ? accessory.getWritingItem() : accessory.getEngravingItem();
        // No row when there is no item, or when the item has neither free messages (count 0) nor a
        // price (price 0).
        if (item == null || item.getCount() == 0 && item.getPrice() == 0) {
            return null;
        }
        this.accessory = accessory;
        return input(item.getCount() != 0 ? "定制语（免费）" : "定制语 \u00A5" + CommonUtils.formatPrice(item.getPrice()),
                accessory.getGreeting());
    }

    @Override
    protected void onText(String text) {
        accessory.setGreeting(text);
        // One paid message only when text is typed and none come free; empty text or a non-zero
        // count gives 0.
        paidCount = text.isEmpty() || item.getCount() != 0 ? 0 : 1;
    }
}
