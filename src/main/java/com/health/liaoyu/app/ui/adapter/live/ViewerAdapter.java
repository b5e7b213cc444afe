/*
 * Holds the avatars of the room's viewers. setData replaces the whole list, and addItem and
 * removeItem change one viewer at a time. Avatar taps, and ChannelAdapter's message taps through
 * its own instance, call showViewerInfo. It asks LiaoyuApi for the live profile of that uid in the
 * current liveId. A non-null success goes to the LiveInfoCallback, and a failure goes to the
 * ItemActionListener's onError. liveId must be set before a tap, because the request reads it at
 * call time. The listeners are read when the response arrives.
 */
package com.health.liaoyu.app.ui.adapter.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.response.LiveUserProfileResponse;
import com.health.liaoyu.app.ui.fragment.live.LiveChannelFragment;
import com.health.liaoyu.entity.LiveViewerEntity;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The v1 live room's row of viewer avatars. Tapping one loads that user's live profile and hands
 * it to the room's LiveInfoCallback.
 */
public class ViewerAdapter extends RecyclerView.Adapter<ViewerAdapter.Holder> {

    /** What the host does to a user in the room (role 1 mute or unmute, role 2 kick). */
    public interface ItemActionListener {
        void onItemAction(int uid, int role, boolean act);

        void onError(BirthdayPlusException exception);
    }

    private final Context context;
    private final RecyclerView recyclerView;
    /**
     * The adapter's own list: setData copies the entries in rather than keeping the caller's list.
     */
    private final List<LiveViewerEntity> items = new ArrayList<>();
    private String liveId;
    private String channelId;
    private boolean host;
    private ItemActionListener itemActionListener;
    private LiveChannelFragment.LiveInfoCallback liveInfoCallback;

    public ViewerAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setHost(Boolean host) {
        // A null Boolean is read as false instead of being unboxed, which would throw.
        this.host = host != null && host;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public void setLiveInfoCallback(LiveChannelFragment.LiveInfoCallback liveInfoCallback) {
        this.liveInfoCallback = liveInfoCallback;
    }

    public void setData(List<LiveViewerEntity> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Same as setData: both names replace the whole list.
     */
    public void setItems(List<LiveViewerEntity> list) {
        setData(list);
    }

    public void addItem(LiveViewerEntity viewer) {
        items.add(viewer);
        notifyItemInserted(items.size() - 1);
    }

    /** Removes every entry of the viewer's user id. */
    public void removeItem(LiveViewerEntity viewer) {
        // Walks backwards so removing index i does not shift the indexes still to be checked. With
        // ids 5, 7, 5 and viewer 5, index 2 and then index 0 are removed and notified, leaving 7.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getUserId() == viewer.getUserId()) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** Loads the live profile of uid and hands it to the room. */
    public void showViewerInfo(int uid) {
        // The liveId held at call time is sent with the uid.
        LiaoyuApi.getLiveUserInfo(uid, liveId, new ApiCallback<LiveUserProfileResponse>() {
            @Override
            public void onSuccess(int code, LiveUserProfileResponse response) {
                // A null response is dropped without telling either listener.
                if (liveInfoCallback != null && response != null) {
                    liveInfoCallback.onLiveInfo(response);
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                // Errors go to the ItemActionListener, not the LiveInfoCallback. With no listener
                // set, they are dropped.
                if (itemActionListener != null) itemActionListener.onError(exception);
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.app_item_live_viewer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LiveViewerEntity viewer = items.get(position);
        Glide.with(context).load(viewer.getAvatar()).into(holder.avatar);
        // The uid comes from the viewer bound now, so a recycled holder opens the right profile.
        holder.itemView.setOnClickListener(v -> showViewerInfo(viewer.getUserId()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the avatar view of app_item_live_viewer, so a bind needs no lookup.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final CircleImageView avatar;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civ_viewer);
        }
    }
}
