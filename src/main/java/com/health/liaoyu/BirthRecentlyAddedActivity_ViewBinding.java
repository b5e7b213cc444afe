/*
 * Binds BirthRecentlyAddedActivity's listAdded field to the required view with id list_added;
 * unbind clears the field and the stored target, and throws IllegalStateException if it has
 * already run.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BirthRecentlyAddedActivity_ViewBinding implements Unbinder {
  private BirthRecentlyAddedActivity target;

  public BirthRecentlyAddedActivity_ViewBinding(BirthRecentlyAddedActivity target, View source) {
    this.target = target;

    target.listAdded = Utils.findRequiredViewAsType(source, R.id.list_added, "field 'listAdded'", ListView.class);
  }

  @Override
  public void unbind() {
    BirthRecentlyAddedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listAdded = null;
  }
}
