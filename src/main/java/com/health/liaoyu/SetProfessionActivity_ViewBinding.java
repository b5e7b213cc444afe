/*
 * Binds a SetProfessionActivity's two RecyclerViews from the source view into its fields and
 * clears them on unbind. Each id is required, and a second unbind throws because the target has
 * already been cleared.
 */
package com.health.liaoyu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SetProfessionActivity_ViewBinding implements Unbinder {
  private SetProfessionActivity target;

  public SetProfessionActivity_ViewBinding(SetProfessionActivity target, View source) {
    this.target = target;

    target.listType = Utils.findRequiredViewAsType(source, R.id.list_type, "field 'listType'", RecyclerView.class);
    target.listProfession = Utils.findRequiredViewAsType(source, R.id.list_profession, "field 'listProfession'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SetProfessionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listType = null;
    target.listProfession = null;
  }
}
