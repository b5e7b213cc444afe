/*
 * Base for the simple one-line lists: subclasses supply only rowText. getView reuses a padded
 * TextView and sets its text from rowText for the item at that position. PrivilegeListAdapter,
 * RingtoneAdapter and WishDynamicAdapter build on it.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.liaoyu.utils.CommonUtils;

import java.util.List;

/**
 * A list of plain text rows, one an item; subclasses say what a row reads.
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {

    protected final Context context;
    /**
     * Kept as given. A null list counts as empty in getCount, so such an adapter shows no rows.
     */
    private final List<T> items;

    protected TextRowAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract CharSequence rowText(T item);

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        // A recycled TextView keeps its padding, so padding is set only on creation; the text is
        // always replaced.
        if (view == null) {
            view = new TextView(context);
            int padding = CommonUtils.dp2px(context, 10f);
            view.setPadding(padding, padding, padding, padding);
        }
        view.setText(rowText(items.get(position)));
        return view;
    }
}
