/*
 * Binds the views of the order score layout onto fields of an OrderScoreFragment, then clears them
 * again. The constructor looks up each view by id under the given root and casts it to the field's
 * type, so a missing or wrongly typed view fails when binding. unbind() may run only once, because
 * a second call finds the target already nulled and throws.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.R;

public class OrderScoreFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind(); null means the bindings have been cleared.
   */
  private OrderScoreFragment target;

  public OrderScoreFragment_ViewBinding(OrderScoreFragment target, View source) {
    this.target = target;

    target.labelOne = Utils.findRequiredViewAsType(source, R.id.label_one, "field 'labelOne'", TextView.class);
    target.cbOne = Utils.findRequiredViewAsType(source, R.id.cb_one, "field 'cbOne'", ImageView.class);
    // The line view is bound as a plain View, so no type cast is applied.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.labelTwo = Utils.findRequiredViewAsType(source, R.id.label_two, "field 'labelTwo'", TextView.class);
    target.discountValue = Utils.findRequiredViewAsType(source, R.id.discount_value, "field 'discountValue'", TextView.class);
    target.cbTwo = Utils.findRequiredViewAsType(source, R.id.cb_two, "field 'cbTwo'", ImageView.class);
    target.ruleTv = Utils.findRequiredViewAsType(source, R.id.rule_tv, "field 'ruleTv'", TextView.class);
    target.dikouTv = Utils.findRequiredViewAsType(source, R.id.dikou_tv, "field 'dikouTv'", TextView.class);
    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'bottomContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OrderScoreFragment target = this.target;
    // Copying target into a local before nulling the field lets the fields below still be cleared
    // after this instance has forgotten the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelOne = null;
    target.cbOne = null;
    target.line = null;
    target.labelTwo = null;
    target.discountValue = null;
    target.cbTwo = null;
    target.ruleTv = null;
    target.dikouTv = null;
    target.bottomContainer = null;
  }
}
