/*
 * Binds a list screen's recycler view, back image and pull-to-refresh layout into a
 * LiveListActivity, and clears them again on unbind. No click handlers are wired, so unbind only
 * nulls the three fields.
 */
package com.health.liaoyu.app.ui.activity.subset;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class LiveListActivity_ViewBinding implements Unbinder {
  private LiveListActivity target;

  public LiveListActivity_ViewBinding(LiveListActivity target, View view) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not in the layout or the view has a different
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(view, R.id.content_recycle, "field 'rvContentRecyclerview'", RecyclerView.class);
    target.backButton = Utils.findRequiredViewAsType(view, com.health.liaoyu.R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(view, R.id.main_smartrefreshlayout, "field 'smartrefreshlayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    LiveListActivity target = this.target;
    // The target is cleared first, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.backButton = null;
    target.refreshLayout = null;
  }
}
