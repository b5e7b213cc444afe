/*
 * Binds the views of a MasterListActivity layout to that activity's fields and later clears them.
 * The constructor looks up each view by id under the given source view and stores it on the
 * target, and unbind reverses this field by field. Construct once after the layout exists and
 * unbind at most once, because a second unbind throws.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class MasterListActivity_ViewBinding implements Unbinder {
  private MasterListActivity target;

  /**
   * Every lookup is required: if an id is missing under source, or the view found is not the
   * requested class, ButterKnife throws with the quoted field name in its message, so dropping or
   * retyping one of these views fails here.
   */
  public MasterListActivity_ViewBinding(MasterListActivity target, View source) {
    this.target = target;

    // com.health.liaoyu.R and plain R name the same class, because this file's package is
    // com.health.liaoyu.
    target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvActionTitle = Utils.findRequiredViewAsType(source, R.id.tv_actionTitle, "field 'tvActionTitle'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    // viewPrice, viewHuman and viewMark use the untyped lookup, so any View class is accepted and
    // nothing is cast.
    target.viewPrice = Utils.findRequiredView(source, R.id.view_price, "field 'viewPrice'");
    target.tvHuman = Utils.findRequiredViewAsType(source, R.id.tv_human, "field 'tvHuman'", TextView.class);
    target.viewHuman = Utils.findRequiredView(source, R.id.view_human, "field 'viewHuman'");
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    target.viewMark = Utils.findRequiredView(source, R.id.view_mark, "field 'viewMark'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", RelativeLayout.class);
    target.icyList = Utils.findRequiredViewAsType(source, R.id.icy_list, "field 'icyList'", IRecyclerView.class);
    target.tvNointernet = Utils.findRequiredViewAsType(source, R.id.tv_nointernet, "field 'tvNointernet'", TextView.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
    target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", LinearLayout.class);
    target.ivArrowUp = Utils.findRequiredViewAsType(source, R.id.iv_arrow_up, "field 'ivArrowUp'", ImageView.class);
    target.ivArrowDown = Utils.findRequiredViewAsType(source, R.id.iv_arrow_down, "field 'ivArrowDown'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are nulled, so a
    // repeat call sees null and throws instead of running again.
    MasterListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The 17 fields nulled here match the 17 assigned in the constructor one for one.
    target.ivBack = null;
    target.tvActionTitle = null;
    target.titleLayout = null;
    target.tvPrice = null;
    target.viewPrice = null;
    target.tvHuman = null;
    target.viewHuman = null;
    target.tvMark = null;
    target.viewMark = null;
    target.tabLayout = null;
    target.icyList = null;
    target.tvNointernet = null;
    target.noInternetLayout = null;
    target.btnRefresh = null;
    target.rlNothing = null;
    target.ivArrowUp = null;
    target.ivArrowDown = null;
  }
}
