/*
 * Shows as a label how many cutlery sets the item gives, read from the accessory's candle item.
 */
package com.health.liaoyu.view.accessory;

import android.app.Activity;
import android.view.View;

import com.health.liaoyu.entity.AdditionItem;
import com.health.liaoyu.entity.CakeAccessoryEntity;
import com.health.liaoyu.entity.ShopEntity;

/** Shows the cutlery sets that come with the item (shown only, never priced). */
public class CutleryAccessoryView extends AccessoryItem {

    public CutleryAccessoryView(ShopEntity shop, Activity activity, AccessoryListener listener) {
        super(shop, activity, listener);
    }

    @Override
    public View getView() {
        View view = super.getView();
        // Falls back to the no-cutlery label whenever the base view is null.
        return view != null ? view : label("不提供餐具");
    }

    @Override
    protected View createView(CakeAccessoryEntity accessory) {
        AdditionItem cutlery = accessory.getCandleItem();
        if (cutlery == null || cutlery.getCount() == 0) {
            return label("不提供餐具");
        }
        // A count of -1 gives the label with no set number; a count of 2, for example, gives the
        // label with 2 sets.
        return label(cutlery.getCount() == -1 ? "赠送餐具若干套" : "赠送餐具" + cutlery.getCount() + "套");
    }
}
