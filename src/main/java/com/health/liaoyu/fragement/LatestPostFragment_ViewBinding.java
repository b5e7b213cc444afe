/*
 * Looks up three views by id in the given root and assigns them to a LatestPostFragment's fields
 * when constructed, failing if a view is missing or has the wrong type; unbind sets the same
 * fields back to null.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.R;

public class LatestPostFragment_ViewBinding implements Unbinder {
  private LatestPostFragment target;

  public LatestPostFragment_ViewBinding(LatestPostFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_pdts, "field 'recyclerView'", IRecyclerView.class);
    target.gvType = Utils.findRequiredViewAsType(source, R.id.gv_type, "field 'gvType'", GridView.class);
    target.topLayout=Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);

  }

  @Override
  public void unbind() {
    LatestPostFragment target = this.target;
    // Only one unbind is allowed: the target is nulled first, so a second call finds it gone and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.gvType = null;
    target.topLayout = null;

  }
}
