/*
 * Builds a number-only input for the accessory's digital candle and stores each edit as digits in
 * the accessory's result. createView rebuilds the text from the candidate ids, then the selected
 * ids. onText splits the text again at the item's free count and sets the inherited paidCount to
 * the number of selected ids.
 */
package com.health.liaoyu.view.accessory;

import android.app.Activity;
import android.text.InputType;
import android.view.View;

import com.health.liaoyu.entity.CakeAccessoryEntity;
import com.health.liaoyu.entity.CakeAccessoryResult;
import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.utils.CommonUtils;

/**
 * The number candles: each digit typed is one candle. The first ones, as many as come free with
 * the item, are kept as the result's candidate ids, the rest as its selected ids, each at the
 * candle's price.
 */
public class SparklerAccessoryView extends AccessoryItem {
    private CakeAccessoryEntity accessory;

    public SparklerAccessoryView(ShopEntity shop, Activity activity, AccessoryListener listener) {
        super(shop, activity, listener);
    }

    @Override
    protected View createView(CakeAccessoryEntity accessory) {
        item = accessory.getDigitalCandle();
        if (item == null) {
            return null;
        }
        this.accessory = accessory;
        StringBuilder digits = new StringBuilder();
        if (accessory.getResult() != null) {
            // Candidate ids come first, then selected ids, the same order onText splits them in,
            // so the text reads back as it was typed.
            for (int id : accessory.getResult().getCandidateIds()) digits.append(id);
            for (int id : accessory.getResult().getSelectedIds()) digits.append(id);
        }
        View view = input("数字蜡烛 \u00A5" + CommonUtils.formatPrice(item.getPrice()) + "/支"
                + (item.getCount() > 0 ? "，" + item.getCount() + "支免费" : ""), digits.toString());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        return view;
    }

    @Override
    protected void onText(String text) {
        if (accessory.getResult() == null) {
            // Clearing an already empty field creates no result, so no result exists until a digit
            // is typed.
            if (text.isEmpty()) {
                return;
            }
            accessory.setResult(new CakeAccessoryResult());
        }
        CakeAccessoryResult result = accessory.getResult();
        result.getCandidateIds().clear();
        result.getSelectedIds().clear();
        // For example, with 1 free candle the text 25 gives candidate ids [2] and selected ids
        // [5], so paidCount is 1. A count of 0 makes every digit a selected one.
        for (int i = 0; i < text.length(); i++) {
            if (i < item.getCount()) {
                result.addCandidateId(text.charAt(i) - '0');
            } else {
                result.addSelectedId(text.charAt(i) - '0');
            }
        }
        paidCount = result.getSelectedIds().size();
    }
}
