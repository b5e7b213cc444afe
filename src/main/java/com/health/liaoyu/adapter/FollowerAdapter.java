/*
 * Holds a list of followers and shows each one's avatar, nickname and signature in
 * item_user_follower. setData keeps the given list itself, so addData and clear also change the
 * caller's list. None of these methods notifies the RecyclerView; the caller must call a notify
 * method after changing the data. The cache key is only stored and returned.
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
import com.health.liaoyu.entity.FollowerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the legacy fans and following lists: avatar, nickname and signature of each user. The
 * cache key names the list the rows came from (the caller's referrer plus the list's name).
 */
public class FollowerAdapter extends RecyclerView.Adapter<FollowerAdapter.Holder> {

    private final Context context;
    private List<FollowerEntity> items = new ArrayList<>();
    private String cacheKey;

    public FollowerAdapter(Context context) {
        this.context = context;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /** Shows this list itself: the caller's later changes are what the rows show. */
    public void setData(List<FollowerEntity> items) {
        // A null list becomes a new empty one, so addData and clear always have a list to work on.
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void addData(List<FollowerEntity> more) {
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
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_user_follower, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FollowerEntity item = items.get(position);
        holder.name.setText(item.getNickname());
        // circleCrop crops the avatar to a circle before it is shown.
        Glide.with(context).load(item.getAvatar()).circleCrop().into(holder.avatar);
        holder.signature.setText(item.getSignature());
        // Hidden when null or empty, and set on each bind since holders are recycled.
        holder.signature.setVisibility(item.getSignature() == null || item.getSignature().isEmpty() ? View.GONE : View.VISIBLE);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView signature;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.user_follower_avatar);
            name = view.findViewById(R.id.user_follower_name);
            // The signature text goes into the view with id user_follower_button.
            signature = view.findViewById(R.id.user_follower_button);
        }
    }
}
