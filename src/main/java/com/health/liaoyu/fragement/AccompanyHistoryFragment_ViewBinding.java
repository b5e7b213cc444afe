/*
 * Binds the fragment's listHistory field to the view with id list_history inside the given root,
 * and clears it on unbind. The target is nulled on the first unbind, so a second unbind throws
 * IllegalStateException.
 */
package com.health.liaoyu.fragement;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.R;

public class AccompanyHistoryFragment_ViewBinding implements Unbinder {
  private AccompanyHistoryFragment target;

  public AccompanyHistoryFragment_ViewBinding(AccompanyHistoryFragment target, View source) {
    this.target = target;

    target.listHistory = Utils.findRequiredViewAsType(source, R.id.list_history, "field 'listHistory'", IRecyclerView.class);
  }

  @Override
  public void unbind() {
    AccompanyHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listHistory = null;
  }
}
