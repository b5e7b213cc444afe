/*
 * Shows a fixed list of emoji as square text cells itemWidth pixels wide, with one extra cell
 * after them for deleting. getItem returns the emoji at a position or DELETE for the extra cell,
 * so a click handler can tell the two apart by comparing with DELETE.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One page of an emoji set: the emoji cells, then a delete key as the last cell.
 */
public class EmojiGridAdapter extends BaseAdapter {

    /** The item of the delete key. */
    public static final String DELETE = "\u232B";

    private final Context context;
    private final List<String> emojis;
    private final int itemWidth;

    public EmojiGridAdapter(Context context, List<String> emojis, int itemWidth, int emotionType) {
        this.context = context;
        this.emojis = emojis;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        // One more than the emoji: 20 emoji make 21 cells, with the delete key at position 20.
        return emojis.size() + 1;
    }

    @Override
    public String getItem(int position) {
        return position < emojis.size() ? emojis.get(position) : DELETE;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is a TextView; size, gravity and text are set
        // again each time.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(24);
        cell.setText(getItem(position));
        return cell;
    }
}
