/*
 * Sets AccompanyFollowActivity.listFollow from the list_follow view at construction, failing if
 * that view is missing or of another type. unbind nulls the field, and a second unbind throws
 * because the first one cleared the target.
 */
package com.health.liaoyu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class AccompanyFollowActivity_ViewBinding implements Unbinder {
  private AccompanyFollowActivity target;

  public AccompanyFollowActivity_ViewBinding(AccompanyFollowActivity target, View source) {
    this.target = target;
    target.listFollow = Utils.findRequiredViewAsType(source, R.id.list_follow, "field 'listFollow'", IRecyclerView.class);
  }
  
  @Override
  public void unbind() {
    AccompanyFollowActivity target = this.target;
    if (target != null) {
      this.target = null;
      target.listFollow = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
