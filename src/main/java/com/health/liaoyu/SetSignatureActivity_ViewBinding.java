/*
 * Fills the four view fields of SetSignatureActivity, failing if a required view is absent. unbind
 * nulls them and can succeed only once.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SetSignatureActivity_ViewBinding implements Unbinder {
  private SetSignatureActivity target;

  public SetSignatureActivity_ViewBinding(SetSignatureActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvLimit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'tvLimit'", TextView.class);
  }

  @Override
  public void unbind() {
    SetSignatureActivity target = this.target;
    // After the first unbind the target is null, so a repeated call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvSave = null;
    target.etContent = null;
    target.tvLimit = null;
  }
}
