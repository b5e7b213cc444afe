/*
 * Binds RecommFindActivity's tab bar, back button and pager fields from the root view when
 * constructed; each lookup throws, naming the field, if the view is missing or of another type.
 * unbind nulls the three fields and throws if called a second time, since the first call clears
 * target.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class RecommFindActivity_ViewBinding implements Unbinder {
  private RecommFindActivity target;

  @UiThread
  public RecommFindActivity_ViewBinding(RecommFindActivity target, View source) {
    this.target = target;

    target.tabOption = Utils.findRequiredViewAsType(source, R.id.tab_option, "field 'tabOption'", TabLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommFindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabOption = null;
    target.ivBack = null;
    target.pager = null;
  }
}
