/*
 * Fills the fragment's recycler view, no-internet layout and empty layout from the inflated view,
 * and sets them back to null on unbind.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.R;

public class CommonListFragment_ViewBinding implements Unbinder {
    private CommonListFragment target;

    public CommonListFragment_ViewBinding(CommonListFragment target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id or a wrong view type fails here, and the
        // message names the field.
        target.recyclerView = ((IRecyclerView) Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", IRecyclerView.class));


        target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
        target.nothingLayout = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'nothingLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CommonListFragment target = this.target;
        // A second unbind throws, because target is set to null after the first.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;


        target.noInternetLayout = null;
        target.nothingLayout = null;
    }
}
