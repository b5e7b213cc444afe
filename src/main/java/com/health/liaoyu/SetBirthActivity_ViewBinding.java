/*
 * Fills SetBirthActivity's view fields by looking up each bound id in the source view and casting
 * it to the field's type, and clears those fields again on unbind. findRequiredViewAsType throws
 * when a required id is absent, so the layout must contain all seven ids.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SetBirthActivity_ViewBinding implements Unbinder {
  private SetBirthActivity target;

  public SetBirthActivity_ViewBinding(SetBirthActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_save, "field 'tvSave'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvBirth = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_birth, "field 'tvBirth'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ageLayout = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.ageLayout, "field 'ageLayout'", LinearLayout.class);
    target.ageToggle = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.ageToggle, "field 'ageToggle'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    SetBirthActivity target = this.target;
    // A second unbind throws because target was already set to null. Clearing the fields drops the
    // binding's references to the activity's views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvSave = null;
    target.tvInfo = null;
    target.tvBirth = null;
    target.tvTime = null;
    target.ageLayout = null;
    target.ageToggle = null;
  }
}
