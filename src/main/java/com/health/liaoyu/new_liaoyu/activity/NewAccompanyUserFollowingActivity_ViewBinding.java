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

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tabOption = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tab_option, "field 'tabOption'", TabLayout.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.pager = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.pager_tab_option, "field 'pager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        NewAccompanyUserFollowingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tabOption = null;
        target.ivBack = null;
        target.pager = null;
    }
}
