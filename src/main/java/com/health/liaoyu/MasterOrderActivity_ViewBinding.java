/*
 * Binds the views of a MasterOrderActivity layout to that activity's fields by id, and unbind
 * nulls the same fields again. The constructor must run against a source view that holds every
 * listed id, since each lookup is required. unbind works once per instance: it clears the stored
 * target first, so a repeat call throws IllegalStateException.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.view.MyListView;

public class MasterOrderActivity_ViewBinding implements Unbinder {
  private MasterOrderActivity target;

  /**
   * Any missing id, or a view whose class differs from the requested one, makes ButterKnife throw
   * with the quoted field name in the message; adding or retyping a field in the activity needs a
   * matching line here and in unbind.
   */
  public MasterOrderActivity_ViewBinding(MasterOrderActivity target, View source) {
    this.target = target;

    // listProgress and listExp are typed as RecyclerView, so any RecyclerView subclass in the
    // layout passes the check.
    target.listProgress = Utils.findRequiredViewAsType(source, R.id.list_progress, "field 'listProgress'", RecyclerView.class);
    // com.health.liaoyu.R.id and R.id refer to the same class, since this file's package is
    // com.health.liaoyu; the mix has no effect on the lookup.
    target.avatar = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.avatar, "field 'avatar'", ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_orderId, "field 'tvOrderId'", TextView.class);
    target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_orderDate, "field 'tvOrderDate'", TextView.class);
    target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_oldPrice, "field 'tvOldPrice'", TextView.class);
    target.tvNewPrice = Utils.findRequiredViewAsType(source, R.id.tv_newPrice, "field 'tvNewPrice'", TextView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
    // listPay must be this app's MyListView, not a plain ListView, or the typed lookup fails.
    target.listPay = Utils.findRequiredViewAsType(source, R.id.list_pay, "field 'listPay'", MyListView.class);
    target.payLayout = Utils.findRequiredViewAsType(source, R.id.payLayout, "field 'payLayout'", LinearLayout.class);
    target.tvAllPrice = Utils.findRequiredViewAsType(source, R.id.tv_allPrice, "field 'tvAllPrice'", TextView.class);
    target.tvCouponPrice = Utils.findRequiredViewAsType(source, R.id.tv_couponPrice, "field 'tvCouponPrice'", TextView.class);
    target.btnPay = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.btn_pay, "field 'btnPay'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.btn_cancel, "field 'btnCancel'", Button.class);
    target.tvResultPrice = Utils.findRequiredViewAsType(source, R.id.tv_resultPrice, "field 'tvResultPrice'", TextView.class);
    target.tvResultType = Utils.findRequiredViewAsType(source, R.id.tv_resultType, "field 'tvResultType'", TextView.class);
    target.tvResultName = Utils.findRequiredViewAsType(source, R.id.tv_resultName, "field 'tvResultName'", TextView.class);
    target.tvResultOrderId = Utils.findRequiredViewAsType(source, R.id.tv_resultOrderId, "field 'tvResultOrderId'", TextView.class);
    target.tvResultDate = Utils.findRequiredViewAsType(source, R.id.tv_resultDate, "field 'tvResultDate'", TextView.class);
    target.listExp = Utils.findRequiredViewAsType(source, R.id.list_exp, "field 'listExp'", RecyclerView.class);
    target.btnConsult = Utils.findRequiredViewAsType(source, R.id.btn_consult, "field 'btnConsult'", Button.class);
    // numberLine and dateLine are looked up untyped, so they are held as plain View and any view
    // class passes.
    target.numberLine = Utils.findRequiredView(source, R.id.numberLine, "field 'numberLine'");
    target.dateLine = Utils.findRequiredView(source, R.id.dateLine, "field 'dateLine'");
    target.numberLayout = Utils.findRequiredViewAsType(source, R.id.numberLayout, "field 'numberLayout'", LinearLayout.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", LinearLayout.class);
    target.couponLayout = Utils.findRequiredViewAsType(source, R.id.couponLayout, "field 'couponLayout'", LinearLayout.class);
    target.orderLayout = Utils.findRequiredViewAsType(source, R.id.orderLayout, "field 'orderLayout'", LinearLayout.class);
    target.resultLayout = Utils.findRequiredViewAsType(source, R.id.resultLayout, "field 'resultLayout'", LinearLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying the target to a local before clearing the field lets the nulling below proceed while
    // this binding already counts as cleared.
    MasterOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields nulled here match the ones assigned in the constructor one for one, 31 in total.
    target.listProgress = null;
    target.avatar = null;
    target.tvType = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvOrderId = null;
    target.tvOrderDate = null;
    target.tvOldPrice = null;
    target.tvNewPrice = null;
    target.tvCoupon = null;
    target.listPay = null;
    target.payLayout = null;
    target.tvAllPrice = null;
    target.tvCouponPrice = null;
    target.btnPay = null;
    target.btnCancel = null;
    target.tvResultPrice = null;
    target.tvResultType = null;
    target.tvResultName = null;
    target.tvResultOrderId = null;
    target.tvResultDate = null;
    target.listExp = null;
    target.btnConsult = null;
    target.numberLine = null;
    target.dateLine = null;
    target.numberLayout = null;
    target.dateLayout = null;
    target.couponLayout = null;
    target.orderLayout = null;
    target.resultLayout = null;
    target.tvCancel = null;
  }
}
