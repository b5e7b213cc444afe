package com.health.liaoyu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.liaoyu.entity.DiceDetailEntity;
import com.health.liaoyu.utils.CommonUtils;

import java.util.List;

/**
 * The reading of a dice throw: one row a die, its title and what it means.
 */
public class DiceResultAdapter extends BaseAdapter {

    private final Context context;
    private final List<DiceDetailEntity> items;

    public DiceResultAdapter(Context context, List<DiceDetailEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public DiceDetailEntity getItem(int position) {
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
        DiceDetailEntity item = items.get(position);
        view.setText(item.getDiceTitle() + "\n" + item.getDiceDescription());
        return view;
    }
}
