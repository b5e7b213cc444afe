/*
 * Assigns each of SearchBirthActivity's five view fields from the source view by id. Any missing
 * view or view of the wrong type throws, and unbind nulls all five fields again.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.view.mTagView;

public class SearchBirthActivity_ViewBinding implements Unbinder {
  private SearchBirthActivity target;

  public SearchBirthActivity_ViewBinding(SearchBirthActivity target, View source) {
    this.target = target;

    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelTv'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.tags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tags'", mTagView.class);
  }

  @Override
  public void unbind() {
    SearchBirthActivity target = this.target;
    // The target reference is cleared on the first unbind, so a second call finds it null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input = null;
    target.cancelTv = null;
    target.list = null;
    target.tvEmpty = null;
    target.tags = null;
  }
}
