/*
 * Holds the room's chat messages in arrival order and counts the messages that arrive while the
 * list is not at its bottom. The caller says through addMessage's atBottom whether the list is at
 * its bottom. scrollToBottom moves the RecyclerView to the last message and reports a count of
 * zero. A private ViewerAdapter is used only to load profiles. The room setters pass liveId,
 * channelId, host and both listeners on to it, so a tapped message can fetch its sender's profile.
 */
package com.health.liaoyu.app.ui.adapter.live;

import android.content.Context;
import android.text.Html;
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
import com.health.liaoyu.app.ui.fragment.live.LiveChannelFragment;
import com.health.liaoyu.entity.LiveMsgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The v1 live room's chat list. A message added while the reader has scrolled up counts as
 * unread until the list is scrolled to the bottom again; tapping a message opens its sender's
 * live profile through the viewer adapter's loader.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Holder> {

    /** Told the number of messages below the visible part of the list. */
    public interface UnreadCountListener {
        void onUnreadCount(int count);
    }

    private final Context context;
    /**
     * Scrolled by scrollToBottom and also handed to the profile loader.
     */
    private final RecyclerView recyclerView;
    private final List<LiveMsgEntity> messages = new ArrayList<>();
    /**
     * Gets every room setting below, because its showViewerInfo needs liveId and both callbacks.
     */
    private final ViewerAdapter profileLoader;
    private UnreadCountListener unreadCountListener;
    /**
     * Counts messages added while not at the bottom since the last scrollToBottom. Every change is
     * reported to the listener.
     */
    private int unreadCount;

    public ChannelAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.profileLoader = new ViewerAdapter(context, recyclerView);
    }

    public void setLiveId(String liveId) {
        profileLoader.setLiveId(liveId);
    }

    public void setChannelId(String channelId) {
        profileLoader.setChannelId(channelId);
    }

    public void setHost(boolean host) {
        profileLoader.setHost(host);
    }

    public void setItemActionListener(ViewerAdapter.ItemActionListener itemActionListener) {
        profileLoader.setItemActionListener(itemActionListener);
    }

    public void setLiveInfoCallback(LiveChannelFragment.LiveInfoCallback liveInfoCallback) {
        profileLoader.setLiveInfoCallback(liveInfoCallback);
    }

    public void setUnreadCountListener(UnreadCountListener unreadCountListener) {
        this.unreadCountListener = unreadCountListener;
    }

    /** Appends a message; at the bottom the list follows it, otherwise it counts as unread. */
    public void addMessage(boolean atBottom, LiveMsgEntity message) {
        // A new message is always last, so its position is size minus one.
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
        // With 3 unread, a fourth message that arrives while scrolled up makes the listener hear
        // 4. A later call with atBottom true scrolls and reports 0 instead.
        if (atBottom) {
            scrollToBottom();
        } else {
            unreadCount++;
            if (unreadCountListener != null) unreadCountListener.onUnreadCount(unreadCount);
        }
    }

    public void scrollToBottom() {
        // On an empty list the scroll is skipped, but the count is still cleared and 0 reported.
        if (!messages.isEmpty()) recyclerView.scrollToPosition(messages.size() - 1);
        unreadCount = 0;
        if (unreadCountListener != null) unreadCountListener.onUnreadCount(0);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.d_live_msg_item_livemsg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LiveMsgEntity message = messages.get(position);
        // A null content becomes empty, so the Java concatenation below never shows the word null.
        String content = message.getContent() == null ? "" : message.getContent();
        String name = message.getName();
        // The text is parsed as HTML. A name N and content C show as N：C with a full-width colon,
        // and an empty name shows C alone.
        holder.content.setText(Html.fromHtml(TextUtils.isEmpty(name) ? content : name + "：" + content));
        // Visibility is set on both branches because holders are recycled between messages with
        // and without avatars.
        if (TextUtils.isEmpty(message.getAvatar())) {
            holder.photo.setVisibility(View.GONE);
        } else {
            holder.photo.setVisibility(View.VISIBLE);
            Glide.with(context).load(message.getAvatar()).into(holder.photo);
        }
        holder.itemView.setOnClickListener(v -> {
            // A user id of 0 counts as no sender, so the tap does nothing. Any other id is handed
            // to the loader to fetch the profile.
            if (message.getUserId() != 0) profileLoader.showViewerInfo(message.getUserId());
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Keeps the photo and content views of d_live_msg_item_livemsg, so a bind needs no lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView content;

        Holder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.live_msg_item_photo);
            content = itemView.findViewById(R.id.live_msg_item_content);
        }
    }
}
