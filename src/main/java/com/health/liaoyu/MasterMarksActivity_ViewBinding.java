/*
 * Binds the activity's single mark list to its ircvMark field by id and clears it in unbind, which
 * may run once; a second call throws IllegalStateException.
 */
package com.health.liaoyu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class MasterMarksActivity_ViewBinding implements Unbinder {
  private MasterMarksActivity target;

  public MasterMarksActivity_ViewBinding(MasterMarksActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks ircv_mark or that view is not an IRecyclerView.
    target.ircvMark = Utils.findRequiredViewAsType(source, R.id.ircv_mark, "field 'ircvMark'", IRecyclerView.class);
  }

  @Override
  public void unbind() {
    MasterMarksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ircvMark = null;
  }
}
