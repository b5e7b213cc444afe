/*
 * Binds user rows from a list of UserFollowerEntity values that the adapter holds by reference.
 * The list is filled whole through setItems or grown page by page through addItems. Each bind sets
 * the nickname and loads the avatar as a circle with Glide. It shows the server's button only when
 * that button carries text. The row and the button both send their taps through open, which passes
 * a non-empty uri to CommonUtils.openUri with the adapter's context.
 */
package com.health.liaoyu.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.R;
import com.health.liaoyu.app.entity.response.AppButtonLiveBean;
import com.health.liaoyu.app.entity.response.UserFollowerEntity;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the v1 following list (and, through {@link UserFansAdapter}, the fans list): avatar,
 * nickname and the button the server sends for the user (e.g. "on air"). A row opens the user's
 * uri, the button its own uri.
 */
public class UserFollowerAdapter extends RecyclerView.Adapter<UserFollowerAdapter.Holder> {

    /**
     * Used by open to start uris; protected, so subclasses can use the same context.
     */
    protected final Context context;
    /**
     * Never null, because setItems swaps a null argument for a fresh empty list.
     */
    private List<UserFollowerEntity> items = new ArrayList<>();

    public UserFollowerAdapter(Context context) {
        this.context = context;
    }

    /** Shows this list itself (not a copy): the caller's later changes are what the rows show. */
    public void setItems(List<UserFollowerEntity> items) {
        // A null list becomes a new ArrayList, so getItemCount and addItems never meet null.
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void addItems(List<UserFollowerEntity> more) {
        // A null or empty page returns before any notify, so no zero-length insert is announced.
        if (more == null || more.isEmpty()) {
            return;
        }
        // Read before addAll. With 10 rows and a page of 5, rows 10 to 14 are announced as
        // inserted.
        int start = items.size();
        // The new rows are written into the list given to setItems, since that list is held by
        // reference.
        items.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    public void clear() {
        items.clear();
    }

    public List<UserFollowerEntity> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_follower, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final UserFollowerEntity item = items.get(position);
        holder.name.setText(item.getNickname());
        Glide.with(holder.avatar.getContext()).load(item.getAvatar()).circleCrop().into(holder.avatar);
        final AppButtonLiveBean button = item.getButton();
        // A button needs to exist and carry non-empty text. Otherwise it is hidden and its
        // listener dropped, so a recycled row never keeps the last user's button or tap target.
        if (button != null && !TextUtils.isEmpty(button.getText())) {
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setText(button.getText());
            holder.button.setOnClickListener(v -> open(button.getUri()));
        } else {
            holder.button.setVisibility(View.GONE);
            holder.button.setOnClickListener(null);
        }
        // The row listener is replaced on every bind, so a tap always opens the uri of the item
        // bound now.
        holder.itemView.setOnClickListener(v -> open(item.getUri()));
    }

    /**
     * A null or empty uri is ignored, so tapping a row or button without a target does nothing.
     */
    private void open(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            CommonUtils.openUri(context, uri);
        }
    }

    /**
     * Keeps the three views found in item_user_follower, so a bind needs no lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView button;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.user_follower_avatar);
            name = view.findViewById(R.id.user_follower_name);
            button = view.findViewById(R.id.user_follower_button);
        }
    }
}
