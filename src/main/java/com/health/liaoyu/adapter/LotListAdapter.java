/*
 * Extends TextRowListAdapter for posts, labelling each row with the post's id and marking it
 * selected while a matching state key is held. States are kept as "stateType:postId" strings in a
 * set, so adding the same pair twice stores one key and removing an absent pair does nothing. Each
 * change redraws the whole list.
 */
package com.health.liaoyu.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.health.liaoyu.entity.PostItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The post lists of the community pages (hot, latest, collected, my answers): one row a post,
 * marked while the post has a state (e.g. liked) that the pages report through addState/removeState.
 */
public class LotListAdapter extends TextRowListAdapter<PostItem> {

    public static final int TYPE_HOT = 1;
    public static final int TYPE_LATEST = 2;
    public static final int TYPE_COLLECT = 3;
    public static final int TYPE_MY_ANSWERS = 4;

    private final int type;
    private final Set<String> states = new HashSet<>();
    private String source;
    private String playSource;
    private String videoTag;

    public LotListAdapter(Context context, int type) {
        super(context, new ArrayList<>());
        this.type = type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public void setVideoTag(String videoTag) {
        this.videoTag = videoTag;
    }

    /**
     * Appends through the base class, then redraws all rows.
     */
    public void addPosts(List<PostItem> posts) {
        addData(posts);
        notifyDataSetChanged();
    }

    public void clearData() {
        clear();
    }

    public void addState(int stateType, String postId) {
        // For example, addState(1, "42") stores "1:42".
        states.add(stateType + ":" + postId);
        notifyDataSetChanged();
    }

    public void removeState(int stateType, String postId) {
        states.remove(stateType + ":" + postId);
        notifyDataSetChanged();
    }

    @Override
    protected CharSequence rowText(PostItem item) {
        return item.getId();
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only keys built from PostItem.DEFAULT_TYPE are looked up here, so a row is selected only
        // for that state type.
        holder.text.setSelected(states.contains(PostItem.DEFAULT_TYPE + ":" + items.get(position).getId()));
    }
}
