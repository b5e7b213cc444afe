/*
 * Lists masters in a RecyclerView from item_master_list rows, binding nickname, intro, price and a
 * circle-cropped avatar. Each bind sets a click that starts MasterDivinationDetailActivity with
 * the master's uid, the adapter's serviceId and the current source. Because the list is shared
 * with the caller, addData and clear change the caller's list too, and neither notifies the
 * RecyclerView.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.MasterDivinationDetailActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.MasterListItem;

import java.util.List;

/**
 * Rows of the master list: avatar, nickname, introduction and price of each master. A tap opens
 * the master's page for the list's service, with the list's source as the referrer ("r").
 */
public class MasterListAdapter extends RecyclerView.Adapter<MasterListAdapter.Holder> {

    private final Context context;
    /** The caller's list itself, so the rows follow its changes. */
    private final List<MasterListItem> items;
    /**
     * Fixed at construction and sent with every tap, so all rows open the same service.
     */
    private final int serviceId;
    /**
     * Read when a row is tapped, not when it is bound, so a source set later still reaches the
     * detail page. It stays null until setSource is called.
     */
    private String source;

    public MasterListAdapter(Context context, List<MasterListItem> items, int serviceId) {
        this.context = context;
        this.items = items;
        this.serviceId = serviceId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void addData(List<MasterListItem> more) {
        if (more != null) {
            items.addAll(more);
        }
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_master_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Captured as final so the click listener opens the master bound at this moment.
        final MasterListItem item = items.get(position);
        holder.name.setText(item.getNickname());
        holder.intro.setText(item.getIntro());
        // The price is shown as the item gives it, with no formatting here.
        holder.price.setText(item.getPrice());
        Glide.with(context).load(item.getAvatar()).circleCrop().into(holder.avatar);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MasterDivinationDetailActivity.class);
                intent.putExtra("uid", item.getUid());
                intent.putExtra("serviceId", serviceId);
                intent.putExtra("r", source);
                context.startActivity(intent);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView intro;
        final TextView price;

        /**
         * Finds the four row views once per inflated row.
         */
        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.master_item_avatar);
            name = view.findViewById(R.id.master_item_name);
            intro = view.findViewById(R.id.master_item_intro);
            price = view.findViewById(R.id.master_item_price);
        }
    }
}
