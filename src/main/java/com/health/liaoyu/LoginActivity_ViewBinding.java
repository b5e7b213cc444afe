/*
 * Wires LoginActivity's view fields to views inside the given source view, and clears them again
 * on unbind. The constructor looks up each id with Utils.findRequiredViewAsType, which checks that
 * the view exists and has the stated class; the quoted field text names the field in its error.
 * unbind nulls target before clearing the fields, so a second call throws IllegalStateException.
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

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as cleared.
   */
  private LoginActivity target;

  /**
   * Any missing id or wrong view class makes the lookup throw, so the layout must contain all
   * thirteen views.
   */
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    target.ivAgreement = Utils.findRequiredViewAsType(source, R.id.iv_agreement, "field 'ivAgreement'", ImageView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.tvAgreementPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_agreement_privacy, "field 'tvAgreementPrivacy'", TextView.class);
    target.tvAreaCode = Utils.findRequiredViewAsType(source, R.id.tv_area_code, "field 'tvAreaCode'", TextView.class);
    target.agreementLayout = Utils.findRequiredViewAsType(source, R.id.agreementLayout, "field 'agreementLayout'", LinearLayout.class);
    target.ivWeixin = Utils.findRequiredViewAsType(source, R.id.iv_weixin, "field 'ivWeixin'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of an activity no
    // longer tracked.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so even if clearing the fields below failed, the bindings would still count
    // as released.
    this.target = null;

    // Nulling every field drops the activity's references to its views once the bindings are
    // released.
    target.ivBack = null;
    target.tvTitle = null;
    target.etPhone = null;
    target.btnNext = null;
    target.tvAgreement = null;
    target.ivAgreement = null;
    target.tvExplain = null;
    target.ivClear = null;
    target.tvAgreementPrivacy = null;
    target.tvAreaCode = null;
    target.agreementLayout = null;
    target.ivWeixin = null;
    target.ivMore = null;
  }
}
