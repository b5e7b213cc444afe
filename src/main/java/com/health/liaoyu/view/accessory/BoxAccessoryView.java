/*
 * A display-only row: createView returns a fixed label for a cake and null for any other type, and
 * this class adds no price or text handling of its own.
 */
package com.health.liaoyu.view.accessory;

import android.app.Activity;
import android.view.View;

import com.health.liaoyu.entity.CakeAccessoryEntity;
import com.health.liaoyu.entity.ShopEntity;

/** A cake (type 1) comes in its box (shown only); other items have no box row. */
public class BoxAccessoryView extends AccessoryItem {

    public BoxAccessoryView(ShopEntity shop, Activity activity, AccessoryListener listener) {
        super(shop, activity, listener);
    }

    @Override
    protected View createView(CakeAccessoryEntity accessory) {
        return accessory.getType() == 1 ? label("含蛋糕包装盒") : null;
    }
}
