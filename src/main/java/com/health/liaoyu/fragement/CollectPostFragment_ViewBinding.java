/*
 * Wires the two annotated views of a CollectPostFragment from the inflated view by id, failing if
 * either is absent or has another type. unbind later nulls those fields on the fragment again.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.R;

public class CollectPostFragment_ViewBinding implements Unbinder {
    private CollectPostFragment target;

    public CollectPostFragment_ViewBinding(CollectPostFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", IRecyclerView.class);
        target.noFavour = Utils.findRequiredViewAsType(source, R.id.no_favour, "field 'noFavour'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CollectPostFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of silently
        // passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.noFavour = null;
    }
}
