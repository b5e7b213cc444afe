/*
 * Lists user marks in a RecyclerView from item_master_mark rows, each with a circle-cropped avatar
 * loaded by Glide plus nickname, time and comment text. setData replaces the adapter's list with a
 * copy of the given one, and addData appends to that copy. Both redraw every row.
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
import com.health.liaoyu.entity.MasterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a master's marks (the detail page's latest comments and the marks page): avatar,
 * nickname, time and comment of each user's mark.
 */
public class MarkListAdapter extends RecyclerView.Adapter<MarkListAdapter.Holder> {

    private final Context context;
    /**
     * Always a list the adapter owns: setData copies its argument, so later changes to the
     * caller's list do not show.
     */
    private List<MasterInfo.UserMark> items = new ArrayList<>();

    public MarkListAdapter(Context context) {
        this.context = context;
    }

    public MarkListAdapter(Context context, List<MasterInfo.UserMark> items) {
        this.context = context;
        setData(items);
    }

    public void setData(List<MasterInfo.UserMark> items) {
        // Null becomes an empty list, so getItemCount never sees null.
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void addData(List<MasterInfo.UserMark> more) {
        // A null page is ignored without a redraw.
        if (more != null) {
            items.addAll(more);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_master_mark, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MasterInfo.UserMark mark = items.get(position);
        // A null entry in the list is not bound.
        if (mark == null) {
            return;
        }
        holder.name.setText(mark.getNickname());
        holder.time.setText(mark.getTime());
        holder.content.setText(mark.getContent());
        Glide.with(context).load(mark.getAvatar()).circleCrop().into(holder.avatar);
    }

    /**
     * Finds the four views once per inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView time;
        final TextView content;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.master_mark_avatar);
            name = view.findViewById(R.id.master_mark_name);
            time = view.findViewById(R.id.master_mark_time);
            content = view.findViewById(R.id.master_mark_content);
        }
    }
}
