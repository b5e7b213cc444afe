/*
 * BaseAdapter for a timed-sale block in a grid. Each cell is a fresh HomeItemViews a third of the
 * screen wide, filled from the item's cover (with the shared image suffix), title, prices and uri.
 */
package com.health.liaoyu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.homeComponents.TimeProductListComponents;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The products of a timed-sale block, three to a row: image, name and prices.
 */
public class TimedProductAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<ApiModel> items;
    private final String type;

    public TimedProductAdapter(Activity activity, ArrayList<ApiModel> items, String type) {
        this.activity = activity;
        this.items = items;
        this.type = type;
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
        // Integer division: a 1080 px screen gives 360 px cells, used for both sides of the image.
        int width = CommonUtils.getScreenWidth(activity) / 3;
        HomeItemViews views = new HomeItemViews(activity, width, width);
        // Grid children need AbsListView layout params; the height wraps the image plus its text.
        views.root.setLayoutParams(new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Items must be TimeProductListComponents.TimedData; any other ApiModel throws
        // ClassCastException.
        TimeProductListComponents.TimedData item = (TimeProductListComponents.TimedData) items.get(position);
        views.bind(activity, item.cover + CommonUtils.IMAGE_SUFFIX, item.title, item.price, item.oriPrice, item.uri);
        return views.root;
    }
}
