/*
 * Reuses recycled rows from item_exp_list, so every field, including keyword visibility, is set
 * again on each call. A null list counts as empty.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.liaoyu.R;
import com.health.liaoyu.entity.ExpItem;

import java.util.List;

/**
 * The explanation list of a card or picture reading: each row shows the name (with its position
 * when there is one), the keywords and the explanation text.
 */
public class ExpListAdapter extends BaseAdapter {

    private final Context context;
    private final List<ExpItem> items;

    public ExpListAdapter(Context context, List<ExpItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_exp_list, parent, false);
        ExpItem item = items.get(position);
        // A null name becomes empty so the position still shows; name Star with position past
        // gives Star·past.
        String name = item.getName() == null ? "" : item.getName();
        if (!TextUtils.isEmpty(item.getPositionAsk())) {
            name = name + "·" + item.getPositionAsk();
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(name);
        TextView keywords = view.findViewById(R.id.tv_keywords);
        // Keywords are hidden when null or empty and otherwise joined by single spaces, e.g.
        // [calm, hope] becomes calm hope.
        if (item.getKeywords() != null && !item.getKeywords().isEmpty()) {
            keywords.setVisibility(View.VISIBLE);
            keywords.setText(TextUtils.join(" ", item.getKeywords()));
        } else {
            keywords.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.tv_explain)).setText(item.getExplain());
        return view;
    }
}
