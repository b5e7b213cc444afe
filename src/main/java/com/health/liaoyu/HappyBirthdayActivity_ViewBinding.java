/*
 * Binds the pager and the back and share images of HappyBirthdayActivity from the given root view;
 * each lookup fails through Utils if the view is missing or has another type, and unbind clears
 * the fields again.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.view.mViewPager;

public class HappyBirthdayActivity_ViewBinding implements Unbinder {
  private HappyBirthdayActivity target;

  public HappyBirthdayActivity_ViewBinding(HappyBirthdayActivity target, View source) {
    this.target = target;

    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", mViewPager.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
  }

  @Override
  public void unbind() {
    HappyBirthdayActivity target = this.target;
    // Unbinding works once, and the target is released before its fields are nulled; a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.ivBack = null;
    target.ivShare = null;
  }
}
