package com.health.liaoyu.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.entity.PostItem;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The post lists of the community pages (hot, latest, collected, my answers): one row a post,
 * marked while the post has a state (e.g. liked) that the pages report through addState/removeState.
 */
public class LotListAdapter extends RecyclerView.Adapter<LotListAdapter.Holder> {

    public static final int TYPE_HOT = 1;
    public static final int TYPE_LATEST = 2;
    public static final int TYPE_COLLECT = 3;
    public static final int TYPE_MY_ANSWERS = 4;

    private final Context context;
    private final int type;
    private final ArrayList<PostItem> items = new ArrayList<>();
    private final Set<String> states = new HashSet<>();
    private String source;
    private String playSource;
    private String videoTag;

    public LotListAdapter(Context context, int type) {
        this.context = context;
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

    public void addData(List<PostItem> posts) {
        if (posts != null) {
            items.addAll(posts);
        }
    }

    public void addPosts(List<PostItem> posts) {
        addData(posts);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
    }

    public void clear() {
        clearData();
    }

    public void addState(int stateType, String postId) {
        states.add(stateType + ":" + postId);
        notifyDataSetChanged();
    }

    public void removeState(int stateType, String postId) {
        states.remove(stateType + ":" + postId);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = CommonUtils.dp2px(context, 12f);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PostItem item = items.get(position);
        holder.text.setText(item.getId());
        holder.text.setSelected(states.contains(PostItem.DEFAULT_TYPE + ":" + item.getId()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
