/*
 * Attaches RechargeActivity's views, found by id in a source view tree, to the activity's fields
 * and clears them on unbind. No click handlers are bound here, so unbind only drops the target and
 * nulls the fields. Each lookup throws if its id is absent or has the wrong type, so the source
 * must already contain the full recharge layout.
 */
package com.health.liaoyu.app.ui.activity.recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  public RechargeActivity_ViewBinding(RechargeActivity target, View source) {
    this.target = target;

    target.ivPayClose = Utils.findRequiredViewAsType(source, R.id.iv_pay_close, "field 'ivPayClose'", ImageView.class);
    target.gvPrice = Utils.findRequiredViewAsType(source, R.id.gv_price, "field 'gvPrice'", RecyclerView.class);
    target.lvPay = Utils.findRequiredViewAsType(source, R.id.lv_pay, "field 'lvPay'", RecyclerView.class);
    // bg_background is taken as a plain View, so no type cast is checked for it.
    target.bg_background = Utils.findRequiredView(source, R.id.bg_background, "field 'bg_background'");
    target.clPayForResultSuccess = Utils.findRequiredViewAsType(source, R.id.pay_for_result_success, "field 'clPayForResultSuccess'", ConstraintLayout.class);
    target.paySuccessLength = Utils.findRequiredViewAsType(source, R.id.pay_success_length, "field 'paySuccessLength'", TextView.class);
    target.paySuccessResult = Utils.findRequiredViewAsType(source, R.id.pay_success_result, "field 'paySuccessResult'", TextView.class);
    target.paySuccessSure = Utils.findRequiredViewAsType(source, R.id.pay_success_sure, "field 'paySuccessSure'", TextView.class);
    target.clPayForResultFail = Utils.findRequiredViewAsType(source, R.id.pay_for_result_fail, "field 'clPayForResultFail'", ConstraintLayout.class);
    target.payFailSure = Utils.findRequiredViewAsType(source, R.id.pay_fail_sure, "field 'payFailSure'", TextView.class);
    target.payFailResult = Utils.findRequiredViewAsType(source, R.id.pay_fail_result, "field 'payFailResult'", TextView.class);
    target.cl_pay_wait_pay = Utils.findRequiredViewAsType(source, R.id.cl_pay_wait_pay, "field 'cl_pay_wait_pay'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    RechargeActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so code that runs later must not use them.
    target.ivPayClose = null;
    target.gvPrice = null;
    target.lvPay = null;
    target.bg_background = null;
    target.clPayForResultSuccess = null;
    target.paySuccessLength = null;
    target.paySuccessResult = null;
    target.paySuccessSure = null;
    target.clPayForResultFail = null;
    target.payFailSure = null;
    target.payFailResult = null;
    target.cl_pay_wait_pay = null;
  }
}
