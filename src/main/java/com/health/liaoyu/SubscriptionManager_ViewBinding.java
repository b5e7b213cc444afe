/*
 * Copies three views out of a layout onto fields of a SubscriptionManager and clears them again
 * later. The constructor looks up each view by id and fails if it is absent or has the wrong type.
 * unbind drops the stored target and nulls the same three fields, and it can run only once per
 * binding.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SubscriptionManager_ViewBinding implements Unbinder {
    private SubscriptionManager target;

    public SubscriptionManager_ViewBinding(SubscriptionManager target, View source) {
        this.target = target;
        
        target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
        target.listMoudle = Utils.findRequiredViewAsType(source, R.id.list_moudle, "field 'listMoudle'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SubscriptionManager target = this.target;
        // A second unbind finds the target already null and throws rather than clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.ivBack = null;
        target.tvAction = null;
        target.listMoudle = null;
    }
}
