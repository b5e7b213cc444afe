/*
 * Assigns the activity's five view fields by id in its constructor. Each lookup uses
 * findRequiredViewAsType, which fails if the view is missing or of the wrong type. unbind sets
 * those fields back to null and releases the target, and it may be called only once.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.view.MyExpandableListView;
import com.health.liaoyu.view.MyGridView;

public class SetRelationActivity_ViewBinding implements Unbinder {
  private SetRelationActivity target;

  public SetRelationActivity_ViewBinding(SetRelationActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.gridRelation = Utils.findRequiredViewAsType(source, R.id.grid_relation, "field 'gridRelation'", MyGridView.class);
    target.relationList = Utils.findRequiredViewAsType(source, R.id.relation_list, "field 'relationList'", MyExpandableListView.class);
  }

  @Override
  public void unbind() {
    SetRelationActivity target = this.target;
    // A second unbind call finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvSave = null;
    target.tvTitle = null;
    target.gridRelation = null;
    target.relationList = null;
  }
}
