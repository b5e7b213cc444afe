package com.health.liaoyu.view.accessory;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.health.liaoyu.entity.AdditionWithLengthItem;
import com.health.liaoyu.entity.CakeAccessoryEntity;
import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.utils.CommonUtils;

/**
 * The custom message written on the item (writing, else engraving): kept as the accessory's
 * greeting; it costs the item's price unless free ones come with it, and may not be longer than
 * the item allows.
 */
public class CustomMessageAccessoryView extends AccessoryItem {
    private AdditionWithLengthItem item;
    private EditText input;

    public CustomMessageAccessoryView(ShopEntity shop, Activity activity, AccessoryListener listener) {
        super(shop, activity, listener);
    }

    @Override
    protected View createView(final CakeAccessoryEntity accessory) {
        item = accessory.getWritingItem() != null ? accessory.getWritingItem() : accessory.getEngravingItem();
        if (item == null || item.getCount() == 0 && item.getPrice() == 0) {
            return null;
        }
        input = new EditText(activity);
        input.setHint(item.getCount() != 0 ? "定制语（免费）" : "定制语 \u00A5" + CommonUtils.formatPrice(item.getPrice()));
        input.setText(accessory.getGreeting());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                accessory.setGreeting(s.toString());
                listener.onPriceChanged();
            }
        });
        return input;
    }

    @Override
    public double getPrice() {
        return input != null && input.length() > 0 && item.getCount() == 0 ? item.getPrice() : 0;
    }

    @Override
    public boolean validate() {
        if (input != null && item.getLength() > 0 && input.length() > item.getLength()) {
            Toast.makeText(activity, "定制语最多" + item.getLength() + "个字", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
