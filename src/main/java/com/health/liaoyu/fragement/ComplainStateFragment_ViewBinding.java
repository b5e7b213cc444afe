/*
 * Binds the fragment's three view fields by looking up required views of the expected types in the
 * inflated source. unbind clears those fields and the stored target. Because the target is nulled,
 * a second unbind call throws IllegalStateException.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.R;

public class ComplainStateFragment_ViewBinding implements Unbinder {
  private ComplainStateFragment target;

  public ComplainStateFragment_ViewBinding(ComplainStateFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", IRecyclerView.class);
    target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", RelativeLayout.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_nothing_img_refresh, "field 'btnRefresh'", Button.class);
  }

  @Override
  public void unbind() {
    ComplainStateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.rlNothing = null;
    target.btnRefresh = null;
  }
}
