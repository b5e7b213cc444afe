/*
 * Keeps the selection index as package-visible state, so the decoration that draws the wheel can
 * update it and other code in the package can read it.
 */
package com.health.liaoyu.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A wheel decoration that knows which adapter position sits in the selection slot (-1 before
 * the first layout).
 */
abstract class WheelSelectionState extends RecyclerView.ItemDecoration {
    int position = -1;
}
