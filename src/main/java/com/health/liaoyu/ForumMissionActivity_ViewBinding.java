/*
 * Binds ForumMissionActivity's back button, help icon and task list from the inflated layout, and
 * clears them again on unbind. A missing or wrongly typed view throws an IllegalStateException
 * naming the field at bind time, and a second unbind throws because target has already been
 * nulled.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class ForumMissionActivity_ViewBinding implements Unbinder {
  private ForumMissionActivity target;

  public ForumMissionActivity_ViewBinding(ForumMissionActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivExplain = Utils.findRequiredViewAsType(source, R.id.iv_explain, "field 'ivExplain'", ImageView.class);
    target.listTask = Utils.findRequiredViewAsType(source, R.id.list_task, "field 'listTask'", IRecyclerView.class);
  }

  @Override
  public void unbind() {
    ForumMissionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail on the null check above.
    this.target = null;

    target.ivBack = null;
    target.ivExplain = null;
    target.listTask = null;
  }
}
