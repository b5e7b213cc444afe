/*
 * Attaches WalletActivity's views and its back and detail click handlers from a source view tree,
 * then undoes all of it in unbind. The constructor fills the target's fields first, then wires the
 * two clickable views and remembers them in private fields, so unbind can detach their listeners
 * after nulling the target's references. Calling unbind twice throws IllegalStateException.
 */
package com.health.liaoyu.app.ui.activity.recharge;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.R;

public class WalletActivity_ViewBinding implements Unbinder {
  private WalletActivity target;

  private View viewIvBack;

  /**
   * The detail view has no field on the target; this reference exists only so its listener can be
   * removed.
   */
  private View viewDetail;

  public WalletActivity_ViewBinding(final WalletActivity target, View source) {
    this.target = target;

    target.gvPrice = Utils.findRequiredViewAsType(source, R.id.gv_price, "field 'gvPrice'", RecyclerView.class);
    target.lvPay = Utils.findRequiredViewAsType(source, R.id.lv_pay, "field 'lvPay'", RecyclerView.class);
    target.walletRemind = Utils.findRequiredViewAsType(source, R.id.wallet_remind, "field 'walletRemind'", TextView.class);
    target.clPayForResultSuccess = Utils.findRequiredViewAsType(source, R.id.pay_for_result_success, "field 'clPayForResultSuccess'", ConstraintLayout.class);
    target.paySuccessLength = Utils.findRequiredViewAsType(source, R.id.pay_success_length, "field 'paySuccessLength'", TextView.class);
    target.paySuccessResult = Utils.findRequiredViewAsType(source, R.id.pay_success_result, "field 'paySuccessResult'", TextView.class);
    target.paySuccessSure = Utils.findRequiredViewAsType(source, R.id.pay_success_sure, "field 'paySuccessSure'", TextView.class);
    target.clPayForResultFail = Utils.findRequiredViewAsType(source, R.id.pay_for_result_fail, "field 'clPayForResultFail'", ConstraintLayout.class);
    target.payFailSure = Utils.findRequiredViewAsType(source, R.id.pay_fail_sure, "field 'payFailSure'", TextView.class);
    target.payFailResult = Utils.findRequiredViewAsType(source, R.id.pay_fail_result, "field 'payFailResult'", TextView.class);
    // pay_for_result_bg and iv_back are stored as plain Views, so no type cast is checked for
    // them.
    target.pay_for_result_bg = Utils.findRequiredView(source, R.id.pay_for_result_bg, "field 'pay_for_result_bg'");
    View view;
    view = Utils.findRequiredView(source, com.health.liaoyu.R.id.iv_back, "field 'iv_back' and method 'back'");
    target.iv_back = view;
    viewIvBack = view;
    // Debounced, so rapid repeated taps do not each call back().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    // Bound for its click only; the description names just the method, and it appears in the error
    // if the id is missing.
    view = Utils.findRequiredView(source, R.id.detail, "method 'detail'");
    viewDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.detail();
      }
    });
  }

  @Override
  public void unbind() {
    // Setting this.target to null marks the binding as cleared, so the check above rejects any
    // later call.
    WalletActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvPrice = null;
    target.lvPay = null;
    target.walletRemind = null;
    target.clPayForResultSuccess = null;
    target.paySuccessLength = null;
    target.paySuccessResult = null;
    target.paySuccessSure = null;
    target.clPayForResultFail = null;
    target.payFailSure = null;
    target.payFailResult = null;
    target.pay_for_result_bg = null;
    target.iv_back = null;

    // Removing the listeners frees the anonymous classes that hold the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewDetail.setOnClickListener(null);
    viewDetail = null;
  }
}
