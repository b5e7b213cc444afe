/*
 * Binds FindAllActivity's root layout and back button from a view, and fails at once if either is
 * missing or has the wrong type. unbind sets both fields to null, and a second unbind throws
 * IllegalStateException.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FindAllActivity_ViewBinding implements Unbinder {
  private FindAllActivity target;

  public FindAllActivity_ViewBinding(FindAllActivity target, View view) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(view, R.id.root, "field 'root'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    FindAllActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes any later unbind call fail.
    this.target = null;

    target.root = null;
    target.ivBack = null;
  }
}
