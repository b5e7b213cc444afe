/*
 * Links TagBuddiesActivity.listTag to the list_tag view, failing if that view is missing or has
 * the wrong type. unbind clears the field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.health.liaoyu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TagBuddiesActivity_ViewBinding implements Unbinder {
  private TagBuddiesActivity target;

  public TagBuddiesActivity_ViewBinding(TagBuddiesActivity target, View source) {
    this.target = target;

    target.listTag = Utils.findRequiredViewAsType(source, R.id.list_tag, "field 'listTag'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TagBuddiesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listTag = null;
  }
}
