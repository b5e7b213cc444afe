/*
 * Fills the four view fields of SetSexActivity from the inflated layout. unbind nulls them and
 * refuses to run a second time.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SetSexActivity_ViewBinding implements Unbinder {
  private SetSexActivity target;

  public SetSexActivity_ViewBinding(SetSexActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.male = Utils.findRequiredViewAsType(source, R.id.male, "field 'male'", RadioButton.class);
    target.female = Utils.findRequiredViewAsType(source, R.id.female, "field 'female'", RadioButton.class);
  }

  @Override
  public void unbind() {
    SetSexActivity target = this.target;
    // The target is cleared before the fields are nulled, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvSave = null;
    target.male = null;
    target.female = null;
  }
}
