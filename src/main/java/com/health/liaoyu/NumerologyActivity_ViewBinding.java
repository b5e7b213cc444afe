/*
 * Wires NumerologyActivity's annotated fields to views in the inflated source view, and releases
 * them again. The constructor looks up each id and casts it to the field's type.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.view.MyListView;

public class NumerologyActivity_ViewBinding implements Unbinder {
  private NumerologyActivity target;

  public NumerologyActivity_ViewBinding(NumerologyActivity target, View source) {
    this.target = target;

    // Fails, naming the quoted field, if the id is missing or the view is of another type.
    target.ivQRCode = Utils.findRequiredViewAsType(source, R.id.iv_qrCode, "field 'ivQRCode'", ImageView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.btnLifeTest = Utils.findRequiredViewAsType(source, R.id.btn_lifeTest, "field 'btnLifeTest'", Button.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.listTest = Utils.findRequiredViewAsType(source, R.id.list_test, "field 'listTest'", MyListView.class);
    target.ivExplain = Utils.findRequiredViewAsType(source, R.id.iv_explain, "field 'ivExplain'", ImageView.class);
  }

  @Override
  public void unbind() {
    NumerologyActivity target = this.target;
    // The target reference acts as the bound flag; it is cleared before the fields, so a second
    // unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivQRCode = null;
    target.ivBg = null;
    target.btnLifeTest = null;
    target.tvEmpty = null;
    target.listTest = null;
    target.ivExplain = null;
  }
}
