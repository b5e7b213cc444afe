/** Stand-in for IRecyclerView (com.aspsine:irecyclerview, not served): {@link IViewHolder} under
 *  the shipped (minified) name `a` that part of the code extends. */
package com.aspsine.irecyclerview;

import android.view.View;

public abstract class a extends IViewHolder {
    public a(View itemView) {
        super(itemView);
    }
}
