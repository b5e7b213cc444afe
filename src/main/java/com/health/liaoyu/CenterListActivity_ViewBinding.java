/*
 * ButterKnife binding for CenterListActivity. The constructor looks up each bound id in the source
 * view and assigns it to the matching activity field. unbind sets those fields back to null and
 * can succeed only once.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class CenterListActivity_ViewBinding implements Unbinder {
  private CenterListActivity target;

  public CenterListActivity_ViewBinding(CenterListActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not of the given class; the quoted text names the
    // field in that error.
    target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvActionTitle = Utils.findRequiredViewAsType(source, R.id.tv_actionTitle, "field 'tvActionTitle'", TextView.class);
    target.rlActionRight = Utils.findRequiredViewAsType(source, R.id.rl_action_right, "field 'rlActionRight'", RelativeLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tvBg = Utils.findRequiredViewAsType(source, R.id.tv_bg, "field 'tvBg'", TextView.class);
    target.tvSwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tvSwitch'", TextView.class);
  }

  @Override
  public void unbind() {
    CenterListActivity target = this.target;
    // A second unbind throws, because target is cleared right after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvActionTitle = null;
    target.rlActionRight = null;
    target.titleLayout = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.tvBg = null;
    target.tvSwitch = null;
  }
}
