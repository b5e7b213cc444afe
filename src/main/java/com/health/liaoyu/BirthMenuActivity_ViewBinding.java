/*
 * Binds BirthMenuActivity's grid field to the required view with id gv, and in unbind clears it
 * again; a second unbind throws because the target has already been nulled.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BirthMenuActivity_ViewBinding implements Unbinder {
  private BirthMenuActivity target;

  public BirthMenuActivity_ViewBinding(BirthMenuActivity target, View source) {
    this.target = target;

    target.gv = Utils.findRequiredViewAsType(source, R.id.gv, "field 'gv'", GridView.class);
  }

  @Override
  public void unbind() {
    BirthMenuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gv = null;
  }
}
