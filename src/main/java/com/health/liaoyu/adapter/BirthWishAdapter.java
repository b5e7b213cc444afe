/*
 * Builds the one line of text each birthday wish shows; the base adapter gets the context and list
 * unchanged.
 */
package com.health.liaoyu.adapter;

import android.content.Context;

import com.health.liaoyu.entity.WishBlessItem;

import java.util.List;

/**
 * The wishes friends sent for a birthday: one row a wish, the sender's name and the words.
 */
public class BirthWishAdapter extends TextRowAdapter<WishBlessItem> {

    public BirthWishAdapter(Context context, List<WishBlessItem> items) {
        super(context, items);
    }

    @Override
    protected CharSequence rowText(WishBlessItem item) {
        // A null name or content prints as "null" through Java string joining.
        return item.getName() + "：" + item.getContent();
    }
}
