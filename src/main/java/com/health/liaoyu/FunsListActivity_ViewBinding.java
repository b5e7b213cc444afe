/*
 * Binds the back icon's click to FunsListActivity.dofinish and keeps the view so unbind can remove
 * the listener. The target field marks whether the binding is still active.
 */
package com.health.liaoyu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FunsListActivity_ViewBinding implements Unbinder {
    private FunsListActivity target;

    private View backView;

    public FunsListActivity_ViewBinding(final FunsListActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, com.health.liaoyu.R.id.iv_back, "method 'dofinish'");
        backView = view;
        // The debouncing listener ignores a second click arriving in the same frame, so finish is
        // not triggered twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dofinish();
            }
        });
    }

    @Override
    public void unbind() {
        // A repeated unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listener drops the anonymous class's hold on the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
