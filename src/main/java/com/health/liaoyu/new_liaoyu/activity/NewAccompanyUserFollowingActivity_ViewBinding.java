/*
 * Binds the activity's empty-state text, tab bar, back button and pager fields to views found
 * under the given root view, and clears them again on unbind. The constructor must run before
 * unbind. Unbind may run only once: it nulls the stored target, so a second call finds nothing to
 * clear and throws.
 */
package com.health.liaoyu.new_liaoyu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.health.liaoyu.R;

public class NewAccompanyUserFollowingActivity_ViewBinding implements Unbinder {
    private NewAccompanyUserFollowingActivity target;

    public NewAccompanyUserFollowingActivity_ViewBinding(NewAccompanyUserFollowingActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is absent or the view has another type, so a
        // layout missing any of these four ids fails here rather than at first use.
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.text_empty, "field 'emptyView'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        NewAccompanyUserFollowingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyView = null;
        target.tabLayout = null;
        target.backButton = null;
        target.viewPager = null;
    }
}
