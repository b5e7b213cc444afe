package com.health.liaoyu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.liaoyu.entity.WishDynamicEntity;
import com.health.liaoyu.utils.CommonUtils;

import java.util.List;

/**
 * The activity on a birthday wish page (who sent, saw or shared a wish): one row an entry. On the
 * user's own page the rows read as things done for the user.
 */
public class WishDynamicAdapter extends BaseAdapter {

    private final Context context;
    private final boolean selfWish;
    private final List<WishDynamicEntity> items;

    public WishDynamicAdapter(Context context, boolean selfWish, List<WishDynamicEntity> items) {
        this.context = context;
        this.selfWish = selfWish;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public WishDynamicEntity getItem(int position) {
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
        WishDynamicEntity item = items.get(position);
        String who = selfWish ? item.getNickname() + " 为你" : item.getNickname();
        view.setText(who + " " + item.getContent());
        return view;
    }
}
