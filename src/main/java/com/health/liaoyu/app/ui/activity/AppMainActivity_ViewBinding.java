/*
 * Binds the activity's message-dot view: the constructor looks up iv_message_dot as a required
 * ImageView and stores it in ivMessageDot, and unbind clears it.
 */
package com.health.liaoyu.app.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.R;

public class AppMainActivity_ViewBinding implements Unbinder {
    private AppMainActivity activity;

    public AppMainActivity_ViewBinding(AppMainActivity activity, View view) {
        this.activity = activity;
        activity.ivMessageDot = Utils.findRequiredViewAsType(view, R.id.iv_message_dot, "field 'ivMessageDot'", ImageView.class);
    }

    @Override
    public void unbind() {
        AppMainActivity activity = this.activity;
        // A second unbind throws, because the first one cleared the activity reference.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.ivMessageDot = null;
    }
}
