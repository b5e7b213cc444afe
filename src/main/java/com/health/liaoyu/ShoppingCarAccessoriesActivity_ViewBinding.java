/*
 * Binds ShoppingCarAccessoriesActivity's container and allPrice views and sends debounced clicks
 * on the submit view to submit(); unbind clears all of them.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShoppingCarAccessoriesActivity_ViewBinding implements Unbinder {
  private ShoppingCarAccessoriesActivity target;

  private View submitView;

  public ShoppingCarAccessoriesActivity_ViewBinding(final ShoppingCarAccessoriesActivity target,
      View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.allPrice = Utils.findRequiredViewAsType(source, R.id.allPrice, "field 'allPrice'", TextView.class);
    // The submit view is needed only for its click, so it is kept here rather than in a field of
    // the activity, for unbind to detach.
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    ShoppingCarAccessoriesActivity target = this.target;
    // Calling unbind twice throws, because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.allPrice = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
