/*
 * Extends TextRowAdapter with plain strings as row text, recoloring each row from the current
 * selection. A tap both changes that selection and reports it.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * A list of names to pick one from (province, city, county): the picked one shows in red, and a
 * tap picks a row and hands its name to the listener.
 */
public class OptionAdapter extends TextRowAdapter<String> {

    public interface OptionSelectListener {
        void onSelected(String selectedText);
    }

    private final OptionSelectListener listener;
    /**
     * Starts as the caller's choice; null matches no row, so no row is red at first.
     */
    private String selected;

    public OptionAdapter(List<String> names, Context context, String selected, OptionSelectListener listener) {
        super(context, names);
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    protected CharSequence rowText(String item) {
        return item;
    }

    @Override
    public View getView(int position, View convertView, android.view.ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        String name = getItem(position);
        view.setTextColor(name.equals(selected) ? Color.RED : Color.DKGRAY);
        // The tap sets the new selection and redraws before calling the listener, so the red row
        // has already moved when the listener runs.
        view.setOnClickListener(v -> {
            selected = name;
            notifyDataSetChanged();
            listener.onSelected(name);
        });
        return view;
    }
}
