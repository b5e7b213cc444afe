/*
 * BaseAdapter for a product block shown as a vertical list. Each row is a fresh HomeItemViews with
 * a 90 dp square image, turned horizontal so the image sits beside the text. It is filled from the
 * item's cover (with the shared image suffix), title, prices and uri.
 */
package com.health.liaoyu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.homeComponents.ProductListComponents;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The products of a product block shown as a list, one row each: image beside name and prices.
 */
public class ProductListAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<ApiModel> items;
    private final String style;

    public ProductListAdapter(Activity activity, ArrayList<ApiModel> items, String style) {
        this.activity = activity;
        this.items = items;
        this.style = style;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 90 dp turned into pixels for the density, used for both sides of the image.
        int size = CommonUtils.dp2px(activity, 90);
        // A new row is built on every call and convertView is not reused, so each row starts from
        // a clean view.
        HomeItemViews views = new HomeItemViews(activity, size, size);
        views.root.setOrientation(LinearLayout.HORIZONTAL);
        // Full width with wrap height, so the text beside the image takes whatever room the row
        // has.
        views.root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Items must be ProductListComponents.ProductListData; any other ApiModel throws
        // ClassCastException here.
        ProductListComponents.ProductListData item = (ProductListComponents.ProductListData) items.get(position);
        views.bind(activity, item.cover + CommonUtils.IMAGE_SUFFIX, item.title, item.price, item.oriPrice, item.uri);
        return views.root;
    }
}
