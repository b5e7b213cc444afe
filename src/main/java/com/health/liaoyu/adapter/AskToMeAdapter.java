/*
 * Owns a growing list of AskTomeResp list beans: addItems appends a page and clear empties it, and
 * each change redraws the whole list. Rows are plain TextViews built in code. Binding sets each
 * row's text and a click that opens ForumAnswerActivity with the item's postId.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.ForumAnswerActivity;
import com.health.liaoyu.entity.AskTomeResp;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions asked of the user, one row each (the question and when it was asked); a tap
 * opens the answer screen for it.
 */
public class AskToMeAdapter extends RecyclerView.Adapter<AskToMeAdapter.Holder> {

    private final Context context;
    /**
     * Owned by the adapter and final, so the list object never changes; only its contents do.
     */
    private final List<AskTomeResp.ItemsBean.ListBean> items = new ArrayList<>();

    public AskToMeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list. Changes the caller makes through it are not announced to the
     * RecyclerView.
     */
    public List<AskTomeResp.ItemsBean.ListBean> getItems() {
        return items;
    }

    /**
     * Appends rather than replaces, so a refresh must call clear first or the old rows stay above
     * the new ones.
     */
    public void addItems(List<AskTomeResp.ItemsBean.ListBean> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // 15 dp of padding on every side, converted to pixels for the device's density.
        int padding = CommonUtils.dp2px(context, 15f);
        view.setPadding(padding, padding, padding, padding);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AskTomeResp.ItemsBean.ListBean item = items.get(position);
        ((TextView) holder.itemView).setText(item.getContent() + (item.getTime() == null ? "" : "\n" + item.getTime()));
        // The click listener is set on every bind, because recycled holders must open the item
        // they now show, not the one they showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ForumAnswerActivity.class).putExtra("postId", item.getPostId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
