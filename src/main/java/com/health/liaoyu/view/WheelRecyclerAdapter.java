/*
 * Shows a CustomWheelView.WheelDataAdapter as plain, centred TextView rows, each itemSize long
 * along the scroll axis. WheelItemDecoration reads layoutMode, itemSize and padding from here to
 * find the centre row and turn its position into a data index. padding is the number of blank rows
 * on each side.
 */
package com.health.liaoyu.view;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The rows of a CustomWheelView: the data items with visibleItemCount empty rows before and
 * after them, so the first and last items can reach the centre slot.
 */
class WheelRecyclerAdapter extends RecyclerView.Adapter<WheelRecyclerAdapter.Holder> {

    /**
     * The data adapter can be set after construction; while it is null the wheel shows only blank
     * rows.
     */
    CustomWheelView.WheelDataAdapter dataAdapter;
    final int layoutMode;
    final int itemSize;
    final int padding;

    WheelRecyclerAdapter(int layoutMode, int itemSize, int padding) {
        this.layoutMode = layoutMode;
        this.itemSize = itemSize;
        this.padding = padding;
    }

    int getDataCount() {
        return dataAdapter == null ? 0 : dataAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        // For example, 10 data items with padding 2 give 14 rows, where positions 2..11 hold items
        // 0..9.
        return getDataCount() + padding * 2;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(layoutMode == 1
                ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize)
                : new ViewGroup.LayoutParams(itemSize, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        int index = position - padding;
        ((TextView) holder.itemView).setText(index >= 0 && index < getDataCount() ? dataAdapter.getItemText(index) : "");
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
