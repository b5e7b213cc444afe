/*
 * Binds the views of a SetLabelActivity. The constructor finds four ids in the source view, casts
 * each to its widget type and stores it in the matching activity field, and unbind clears those
 * fields again.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SetLabelActivity_ViewBinding implements Unbinder {
  private SetLabelActivity target;

  public SetLabelActivity_ViewBinding(SetLabelActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.tvCnt = Utils.findRequiredViewAsType(source, R.id.tv_cnt, "field 'tvCnt'", TextView.class);
    target.labelLayout = Utils.findRequiredViewAsType(source, R.id.labelLayout, "field 'labelLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SetLabelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail at the check above, so a
    // binding can be unbound only once.
    this.target = null;

    target.ivBack = null;
    target.tvSave = null;
    target.tvCnt = null;
    target.labelLayout = null;
  }
}
