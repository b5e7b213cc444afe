/*
 * Displays live rooms in a RecyclerView from the adapter's own copy of the list, with one view
 * type for every row, chosen by setViewType. Each row shows the room's title, view count and
 * cover, plus its city when the inflated layout has a city view. Items can be appended with a
 * range insert or cleared.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.R;
import com.health.liaoyu.api.LiveListItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Live rooms of the live list (a grid cell each) or, as {@link Type#CHAT}, the compact row shown in
 * the head of the chat recommendations: cover, title, viewers and city.
 */
public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.Holder> {
    public enum Type { LIST, CHAT }

    private final Context context;
    private final ArrayList<LiveListItemEntity> items = new ArrayList<>();
    /**
     * Holds an enum ordinal, not the enum: setViewType(Type.CHAT.ordinal()) gives 1 and selects
     * the chat layout. Any value other than CHAT's ordinal inflates the list layout.
     */
    private int viewType = Type.LIST.ordinal();
    private String referrer = "";

    public LiveListAdapter(Context context, List<LiveListItemEntity> list) {
        this.context = context;
        if (list != null) {
            items.addAll(list);
        }
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clearItems() {
        items.clear();
    }

    public void appendItems(List<LiveListItemEntity> list) {
        if (list != null) {
            // The new rows start at the old size, e.g. 10 rows plus 5 new notify an insert of 5
            // rows at position 10.
            int start = items.size();
            items.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type, so all rows share one layout.
        return viewType;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        int layout = type == Type.CHAT.ordinal() ? R.layout.item_live_list_chat : R.layout.item_live_list;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LiveListItemEntity item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.count.setText(String.valueOf(item.getViewCount()));
        // findViewById gives null when the inflated layout has no tv_live_city, so the city is set
        // only where that view exists.
        if (holder.city != null) {
            holder.city.setText(item.getCity());
        }
        Glide.with(context).load(item.getCover()).into(holder.cover);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView count;
        final TextView city;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_live_cover);
            title = itemView.findViewById(R.id.tv_live_title);
            count = itemView.findViewById(R.id.tv_live_count);
            city = itemView.findViewById(R.id.tv_live_city);
        }
    }
}
