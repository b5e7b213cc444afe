/*
 * Assigns seven required views of ShoppingCarActivity from the source view, each cast to its field
 * type, with no click handlers; unbind nulls the same seven fields.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShoppingCarActivity_ViewBinding implements Unbinder {
  private ShoppingCarActivity target;

  public ShoppingCarActivity_ViewBinding(ShoppingCarActivity target, View source) {
    this.target = target;

    // Some ids differ from their field names: selcetAllImg fills checkBoxImg, tv_allPrice fills
    // tvAllPrice and collect fills moveToCollect. A missing view or a wrong type throws during
    // binding.
    target.checkBoxImg = Utils.findRequiredViewAsType(source, R.id.selcetAllImg, "field 'checkBoxImg'", ImageView.class);
    target.tvAllPrice = Utils.findRequiredViewAsType(source, R.id.tv_allPrice, "field 'tvAllPrice'", TextView.class);
    target.moveToCollect = Utils.findRequiredViewAsType(source, R.id.collect, "field 'moveToCollect'", TextView.class);
    target.del = Utils.findRequiredViewAsType(source, R.id.del, "field 'del'", TextView.class);
    target.priceZ = Utils.findRequiredViewAsType(source, R.id.priceZ, "field 'priceZ'", TextView.class);
    target.priceL = Utils.findRequiredViewAsType(source, R.id.priceL, "field 'priceL'", TextView.class);
    target.finish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'finish'", TextView.class);
  }

  @Override
  public void unbind() {
    ShoppingCarActivity target = this.target;
    // A second unbind throws because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBoxImg = null;
    target.tvAllPrice = null;
    target.moveToCollect = null;
    target.del = null;
    target.priceZ = null;
    target.priceL = null;
    target.finish = null;
  }
}
