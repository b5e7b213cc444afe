/*
 * Binds ShopRemarkActivity's container and confirm views from the source view and routes debounced
 * clicks on confirm to onclick; unbind reverses all of it.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShopRemarkActivity_ViewBinding implements Unbinder {
  private ShopRemarkActivity target;

  private View confirmView;

  public ShopRemarkActivity_ViewBinding(final ShopRemarkActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    // The confirm field and the click listener share this one lookup; the view is kept so unbind
    // can detach the listener.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onclick'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick();
      }
    });
  }

  @Override
  public void unbind() {
    ShopRemarkActivity target = this.target;
    // A second unbind throws, since the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.confirm = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
