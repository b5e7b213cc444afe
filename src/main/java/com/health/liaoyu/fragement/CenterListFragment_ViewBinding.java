/*
 * Binds the six views of CenterListFragment's layout by id into the fragment's fields, with no
 * click handlers. ButterKnife.bind in the fragment creates it, and unbind nulls the same fields,
 * once only.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.R;

public class CenterListFragment_ViewBinding implements Unbinder {
  private CenterListFragment target;

  /**
   * Each lookup is required: a missing id or a view of another type throws an
   * IllegalStateException that names the field.
   */
  public CenterListFragment_ViewBinding(CenterListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", IRecyclerView.class);
    target.tvNointernet = Utils.findRequiredViewAsType(source, R.id.tv_nointernet, "field 'tvNointernet'", TextView.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
    target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CenterListFragment target = this.target;
    // Clearing target first means a second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvNointernet = null;
    target.noInternetLayout = null;
    target.topLayout = null;
    target.btnRefresh = null;
    target.rlNothing = null;
  }
}
