/*
 * Holds the askers of one tab in its own list and shows each one's nickname in the platform's
 * one-line row layout. setItems replaces the list and addItems appends a page to it, and both
 * redraw every row. The type given at construction is only stored and handed back, so a caller can
 * tell which tab an adapter belongs to.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.entity.AskTomeResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one tab of the personal centre's question lists ("type" names the tab): one line per
 * asker.
 */
public class CenterListAdapter extends RecyclerView.Adapter<CenterListAdapter.Holder> {
    private final Context context;
    private final String type;
    private final ArrayList<AskTomeResp.ItemsBean.ListBean> items = new ArrayList<>();

    public CenterListAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setItems(List<AskTomeResp.ItemsBean.ListBean> list) {
        items.clear();
        // Goes through addItems, so a null list still empties the rows and redraws them.
        addItems(list);
    }

    public void addItems(List<AskTomeResp.ItemsBean.ListBean> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(items.get(position).getNickname());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            // android.R.id.text1 is the single text view inside simple_list_item_1.
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
