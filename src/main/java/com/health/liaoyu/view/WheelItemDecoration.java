/*
 * Runs on every draw of the RecyclerView. It finds the child whose centre lies within half an item
 * of the list's centre, gives it the selected colour and the others the normal one, and stores its
 * data index in the inherited position. The index is the adapter position minus the adapter's
 * blank rows, so it counts the way the data adapter does. Layout mode 1 means vertical; any other
 * value means horizontal.
 */
package com.health.liaoyu.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Colours the row in the centre slot as selected, keeps its data position, and (for decoration
 * type 2) draws divider lines around the slot.
 */
class WheelItemDecoration extends WheelSelectionState {

    private final WheelRecyclerAdapter adapter;
    private final int decorationType;
    private final int textColor;
    private final int selectedTextColor;
    private final float textSize;
    private final Paint dividerPaint = new Paint();

    WheelItemDecoration(WheelRecyclerAdapter adapter, int decorationType, int textColor, int selectedTextColor,
                        float textSize, int dividerColor, int itemWidth) {
        this.adapter = adapter;
        this.decorationType = decorationType;
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        this.textSize = textSize;
        dividerPaint.setColor(dividerColor);
        // Divider lines are 2 px wide.
        dividerPaint.setStrokeWidth(2);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        boolean vertical = adapter.layoutMode == 1;
        // The slot is centred in the list: halfway down its height when vertical, halfway across
        // its width otherwise.
        float centre = (vertical ? parent.getHeight() : parent.getWidth()) / 2f;
        float half = adapter.itemSize / 2f;
        int selected = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float mid = vertical ? (child.getTop() + child.getBottom()) / 2f : (child.getLeft() + child.getRight()) / 2f;
            // For example, with itemSize 40 and the centre at 200, a child centred at 185 is in
            // the slot, but one at 220 is not, because 20 is not less than 20.
            boolean inSlot = Math.abs(mid - centre) < half;
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(inSlot ? selectedTextColor : textColor);
                ((TextView) child).getPaint().setTextSize(textSize);
            }
            if (inSlot) {
                // If no child is in the slot, selected stays -1.
                selected = parent.getChildAdapterPosition(child) - adapter.padding;
            }
        }
        // Blank rows give indexes below 0 or past the data, and these leave the previous position
        // unchanged.
        if (selected >= 0 && selected < adapter.getDataCount()) {
            position = selected;
        }
        // The two lines mark the edges of the slot, one item size apart.
        if (decorationType == 2) {
            if (vertical) {
                c.drawLine(0, centre - half, parent.getWidth(), centre - half, dividerPaint);
                c.drawLine(0, centre + half, parent.getWidth(), centre + half, dividerPaint);
            } else {
                c.drawLine(centre - half, 0, centre - half, parent.getHeight(), dividerPaint);
                c.drawLine(centre + half, 0, centre + half, parent.getHeight(), dividerPaint);
            }
        }
    }
}
