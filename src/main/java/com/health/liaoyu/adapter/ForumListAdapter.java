/*
 * Shows each ForumEntity as a plain TextView made in code with 10 dp padding, reusing recycled
 * views. The list is used as given and must not be null, since getCount reads its size.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.liaoyu.entity.ForumEntity;
import com.health.liaoyu.utils.CommonUtils;

import java.util.List;

/**
 * The posts kept on the device that have not been sent yet (the community pages' "failed" list):
 * one row a post, its title or else its text.
 */
public class ForumListAdapter extends BaseAdapter {

    private final Context context;
    private final List<ForumEntity> forums;

    public ForumListAdapter(Context context, List<ForumEntity> forums) {
        this.context = context;
        this.forums = forums;
    }

    @Override
    public int getCount() {
        return forums.size();
    }

    @Override
    public ForumEntity getItem(int position) {
        return forums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every view this adapter hands out is a TextView; padding is set
        // only on new views.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            int padding = CommonUtils.dp2px(context, 10f);
            view.setPadding(padding, padding, padding, padding);
        }
        ForumEntity forum = forums.get(position);
        // A null or empty title falls back to the content, so a post with no title shows its text.
        view.setText(TextUtils.isEmpty(forum.getTitle()) ? forum.getContent() : forum.getTitle());
        return view;
    }
}
