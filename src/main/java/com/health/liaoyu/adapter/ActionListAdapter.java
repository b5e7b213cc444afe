/*
 * Hands the entries to EntranceAdapter with both of its boolean options set to true; all row
 * building and tap handling live in that superclass.
 */
package com.health.liaoyu.adapter;

import android.content.Context;

import com.health.liaoyu.entity.LuckyTabItem;

import java.util.List;

/**
 * The list of actions on the personal center: the entries as rows, each its icon and name; a tap
 * opens the entry's link.
 */
public class ActionListAdapter extends EntranceAdapter {

    public ActionListAdapter(Context context, List<LuckyTabItem> items) {
        super(context, true, items, true);
    }
}
