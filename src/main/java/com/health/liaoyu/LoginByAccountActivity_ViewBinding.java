/*
 * Wires the account-login activity's view fields to views inside the given source view and clears
 * them on unbind. Each lookup uses Utils.findRequiredViewAsType, which throws if an id is absent
 * or the view has another class, naming the field from the quoted text. unbind nulls target first,
 * so a repeated call throws IllegalStateException.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginByAccountActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value means the bindings were already cleared.
   */
  private LoginByAccountActivity target;

  /**
   * The activity fields must exist and be assignable from this package, because the binder writes
   * them directly instead of using reflection.
   */
  public LoginByAccountActivity_ViewBinding(LoginByAccountActivity target, View source) {
    this.target = target;

    // The first two ids use the fully qualified com.health.liaoyu.R, the rest the same R through
    // the package import.
    target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    target.tvOther = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tvOther'", TextView.class);
    target.ivAgreement = Utils.findRequiredViewAsType(source, R.id.iv_agreement, "field 'ivAgreement'", ImageView.class);
    target.tvAgreementPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_agreement_privacy, "field 'tvAgreementPrivacy'", TextView.class);
    target.agreementLayout = Utils.findRequiredViewAsType(source, R.id.agreementLayout, "field 'agreementLayout'", LinearLayout.class);
    target.ivWeixin = Utils.findRequiredViewAsType(source, R.id.iv_weixin, "field 'ivWeixin'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginByAccountActivity target = this.target;
    // Second and later calls fail here, so the owner must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled so the activity holds no view references after
    // unbind.
    target.ivBack = null;
    target.tvTitle = null;
    target.etAccount = null;
    target.etPassword = null;
    target.ivSwitch = null;
    target.btnLogin = null;
    target.tvAgreement = null;
    target.tvOther = null;
    target.ivAgreement = null;
    target.tvAgreementPrivacy = null;
    target.agreementLayout = null;
    target.ivWeixin = null;
    target.ivMore = null;
  }
}
