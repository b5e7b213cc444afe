/*
 * Supplies one ImageView per grid entry for an AbsListView such as a GridView. Each view is reused
 * when possible and forced to the fixed cell size. Glide fills it from the entry's cover, and a
 * click opens the entry's uri. The list, size array and activity are held as given, so the adapter
 * shows the caller's list as it stands.
 */
package com.health.liaoyu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.homeComponents.GridComponents;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The image cells of a grid block, all of the given size (width, height); a tap opens a cell's
 * link.
 */
public class GridAdapter extends BaseAdapter {

    private final ArrayList<GridComponents.GridData> items;
    /**
     * Index 0 is the cell width and index 1 the height, both passed straight into layout params in
     * pixels.
     */
    private final int[] cellSize;
    private final Activity activity;

    public GridAdapter(ArrayList<GridComponents.GridData> items, int[] cellSize, Activity activity) {
        this.items = items;
        this.cellSize = cellSize;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is kept only when it is already an ImageView; anything else is replaced
        // by a new one.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new AbsListView.LayoutParams(cellSize[0], cellSize[1]));
        final GridComponents.GridData item = items.get(position);
        Glide.with(activity).load(item.cover).into(image);
        image.setOnClickListener(v -> CommonUtils.openUri(activity, item.uri));
        return image;
    }
}
