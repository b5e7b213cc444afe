/*
 * Binds HotPostFragment's recyclerView and topLayout from the given root view, and clears them
 * again in unbind.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.R;

public class HotPostFragment_ViewBinding implements Unbinder {
  private HotPostFragment target;

  public HotPostFragment_ViewBinding(HotPostFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view with this id is missing or has the wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", IRecyclerView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HotPostFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.topLayout = null;
  }
}
