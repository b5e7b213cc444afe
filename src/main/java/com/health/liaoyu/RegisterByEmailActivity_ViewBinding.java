/*
 * Connects the views of RegisterByEmailActivity to its @BindView fields: the constructor looks up
 * each id in the source view and assigns it to the matching field, and unbind sets them all back
 * to null. The target reference is the state both methods share, and unbind may run only once.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RegisterByEmailActivity_ViewBinding implements Unbinder {
  private RegisterByEmailActivity target;

  /**
   * findRequiredViewAsType throws when an id is missing or the view has another type; the quoted
   * field name goes into that error message.
   */
  public RegisterByEmailActivity_ViewBinding(RegisterByEmailActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    target.ivCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'ivCode'", ImageView.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    target.ivAgreement = Utils.findRequiredViewAsType(source, R.id.iv_agreement, "field 'ivAgreement'", ImageView.class);
  }

  @Override
  public void unbind() {
    RegisterByEmailActivity target = this.target;
    // A second call finds target already null and throws; clearing it before the fields marks the
    // binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.etEmail = null;
    target.etPassword = null;
    target.etCode = null;
    target.ivSwitch = null;
    target.ivCode = null;
    target.btnRegister = null;
    target.tvAgreement = null;
    target.ivAgreement = null;
  }
}
