/*
 * Binds a list screen's recycler view, two text views, back image and refresh layout into a
 * RecommendListActivity, and clears them on unbind. Only field lookups are done here, with no
 * listeners, so unbinding just nulls the five fields. A second unbind call throws.
 */
package com.health.liaoyu.app.ui.activity.subset;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RecommendListActivity_ViewBinding implements Unbinder {
  private RecommendListActivity target;

  public RecommendListActivity_ViewBinding(RecommendListActivity target, View view) {
    this.target = target;

    // Each lookup throws if its id is absent or the view is not of the requested class, so the
    // layout must contain all five views.
    target.recyclerView = Utils.findRequiredViewAsType(view, R.id.content_recycle, "field 'rvContentRecyclerview'", RecyclerView.class);
    target.typeNameView = Utils.findRequiredViewAsType(view, R.id.text_title, "field 'tv_title'", TextView.class);
    target.freeTimeView = Utils.findRequiredViewAsType(view, R.id.mic_content, "field 'mic_content'", TextView.class);
    target.backButton = Utils.findRequiredViewAsType(view, com.health.liaoyu.R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(view, R.id.main_smartrefreshlayout, "field 'smartrefreshlayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RecommendListActivity target = this.target;
    // The target is read into a local and then cleared, which makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.typeNameView = null;
    target.freeTimeView = null;
    target.backButton = null;
    target.refreshLayout = null;
  }
}
