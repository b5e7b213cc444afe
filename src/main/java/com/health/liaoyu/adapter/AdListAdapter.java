/*
 * Shows an ad block's items, each an AdListComponents.AdListData behind an ApiModel, as
 * HomeItemViews cells in a horizontal RecyclerView. Every cell is sized from the first item when
 * its holder is created. Binding then fills that cell with the item's cover, title and uri.
 */
package com.health.liaoyu.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.homeComponents.AdListComponents;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The horizontal strip of an ad block: each ad's image (the block's width and height in dp, or
 * two and a half per screen when not given) and text.
 */
public class AdListAdapter extends RecyclerView.Adapter<AdListAdapter.Holder> {

    private final Activity activity;
    private final ArrayList<ApiModel> items;
    private final int screenWidth;
    private final String style;

    public AdListAdapter(Activity activity, ArrayList<ApiModel> items, int screenWidth, String style) {
        this.activity = activity;
        this.items = items;
        this.screenWidth = screenWidth;
        this.style = style;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The first item sizes every cell, so the list must not be empty when a holder is created,
        // and every entry must be an AdListData or the cast throws.
        AdListComponents.AdListData first = (AdListComponents.AdListData) items.get(0);
        // A positive width is taken as dp and converted to pixels; otherwise two and a half cells
        // fill the screen. For example, a 1080 px screen gives a 432 px width.
        int width = first.width > 0 ? CommonUtils.dp2px(activity, (float) first.width) : (int) (screenWidth / 2.5);
        // A positive height is likewise taken as dp; otherwise the cell is half as tall as it is
        // wide, so the 432 px example gives 216 px.
        int height = first.height > 0 ? CommonUtils.dp2px(activity, (float) first.height) : width / 2;
        return new Holder(new HomeItemViews(activity, width, height));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AdListComponents.AdListData item = (AdListComponents.AdListData) items.get(position);
        // Holders are reused, so every field is re-bound on each call, rather than only when the
        // holder is created.
        holder.views.bind(activity, item.cover, item.title, 0, 0, item.uri);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final HomeItemViews views;

        Holder(HomeItemViews views) {
            super(views.root);
            this.views = views;
        }
    }
}
