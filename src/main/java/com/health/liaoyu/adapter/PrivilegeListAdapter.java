/*
 * Hands the items of a PrivilegeInfo to TextRowAdapter, which builds and recycles the rows. Each
 * row reads the name, a full-width colon, then the detail.
 */
package com.health.liaoyu.adapter;

import android.content.Context;

import com.health.liaoyu.entity.PrivilegeInfo;
import com.health.liaoyu.entity.ShopPrivilegeInfo;

/**
 * The privileges an order enjoys: one row a privilege, its name and what it gives.
 */
public class PrivilegeListAdapter extends TextRowAdapter<ShopPrivilegeInfo> {

    public PrivilegeListAdapter(Context context, PrivilegeInfo info) {
        // info must not be null; a null item list shows no rows, since TextRowAdapter counts it as
        // empty.
        super(context, info.getItems());
    }

    @Override
    protected CharSequence rowText(ShopPrivilegeInfo item) {
        return item.getName() + "：" + item.getDetail();
    }
}
