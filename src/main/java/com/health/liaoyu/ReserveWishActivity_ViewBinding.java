/*
 * Fills the activity's four bound view fields by id from the source view, where
 * findRequiredViewAsType fails if a view is missing or has the wrong type. unbind clears those
 * fields and the stored target, so any later unbind throws IllegalStateException.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ReserveWishActivity_ViewBinding implements Unbinder {
  private ReserveWishActivity target;

  public ReserveWishActivity_ViewBinding(ReserveWishActivity target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class
    );
    target.listWish = Utils.findRequiredViewAsType(source, R.id.list_wish, "field 'listWish'", ListView.class
    );
    target.btnWish = Utils.findRequiredViewAsType(source, R.id.btn_wish, "field 'btnWish'", Button.class
    );
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class
    );
  }

  @Override
  public void unbind() {
    ReserveWishActivity target = this.target;
    // The target is nulled before the fields are cleared, so a repeat call is detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.listWish = null;
    target.btnWish = null;
    target.tvInfo = null;
  }
}
