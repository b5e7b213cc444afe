/** Stand-in for IRecyclerView (com.aspsine:irecyclerview, not served): the view holder of items
 *  shown in an IRecyclerView, whose positions count the two header slots in front. */
package com.aspsine.irecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class IViewHolder extends RecyclerView.ViewHolder {
    public IViewHolder(View itemView) {
        super(itemView);
    }

    /** Position in the app's own adapter (without the refresh header and header slots). */
    public final int getIAdapterPosition() {
        return getAdapterPosition() - 2;
    }
}
