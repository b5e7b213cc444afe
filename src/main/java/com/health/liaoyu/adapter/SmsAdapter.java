/*
 * BaseAdapter over one list of wish texts: each row is a padded TextView, reused when the list
 * recycles it, showing the wish's content. removeItem drops one entry and redraws.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.liaoyu.entity.BirthdayWishEntity;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The wish texts of one list (1 favourites, 2 sent, 3 scheduled): one row a text.
 */
public class SmsAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<BirthdayWishEntity> items;
    private final int type;

    /**
     * items is kept as given, not copied, so removeItem also removes from the caller's list.
     */
    public SmsAdapter(Context context, ArrayList<BirthdayWishEntity> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    /**
     * Positions outside the list are ignored: with 3 items, -1 or 3 change nothing and cause no
     * redraw.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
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
        TextView view = (TextView) convertView;
        // A recycled view already has its padding, so padding is set only when a view is created.
        if (view == null) {
            view = new TextView(context);
            int padding = CommonUtils.dp2px(context, 12f);
            view.setPadding(padding, padding, padding, padding);
        }
        view.setText(items.get(position).getContent());
        return view;
    }
}
