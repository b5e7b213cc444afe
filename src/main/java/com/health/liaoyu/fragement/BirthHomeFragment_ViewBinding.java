/*
 * Connects BirthHomeFragment's view fields to views in its inflated layout and clears them again.
 * The constructor looks up each of the six views by id and throws if one is missing or of the
 * wrong type, naming the field; unbind nulls the same fields.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.health.liaoyu.R;

public class BirthHomeFragment_ViewBinding implements Unbinder {
    private BirthHomeFragment target;

    public BirthHomeFragment_ViewBinding(BirthHomeFragment target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.manager = Utils.findRequiredViewAsType(source, R.id.manager, "field 'manager'", LinearLayout.class);
        target.ivAdd = Utils.findRequiredViewAsType(source, R.id.add, "field 'ivAdd'", ImageView.class);
        target.dotAdd = Utils.findRequiredViewAsType(source, R.id.dot_add, "field 'dotAdd'", ImageView.class);
        target.floatingIcon = Utils.findRequiredViewAsType(source, R.id.floatingIcon, "field 'floatingIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        BirthHomeFragment target = this.target;
        // target is nulled below, so a second unbind call lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
        target.manager = null;
        target.ivAdd = null;
        target.dotAdd = null;
        target.floatingIcon = null;
    }
}
