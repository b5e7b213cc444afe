package com.health.liaoyu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.liaoyu.entity.WishBlessItem;
import com.health.liaoyu.utils.CommonUtils;

import java.util.List;

/**
 * The wishes friends sent for a birthday: one row a wish, the sender's name and the words.
 */
public class BirthWishAdapter extends BaseAdapter {

    private final Context context;
    private final List<WishBlessItem> items;

    public BirthWishAdapter(Context context, List<WishBlessItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public WishBlessItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            int padding = CommonUtils.dp2px(context, 10f);
            view.setPadding(padding, padding, padding, padding);
        }
        WishBlessItem item = items.get(position);
        view.setText(item.getName() + "：" + item.getContent());
        return view;
    }
}
