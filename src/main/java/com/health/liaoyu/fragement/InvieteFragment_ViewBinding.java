/*
 * Connects the six view fields of InvieteFragment to views found by id in the given root, then
 * clears them again. The constructor fills each field through a required, type-checked lookup.
 * unbind nulls the same fields.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.R;

public class InvieteFragment_ViewBinding implements Unbinder {
  private InvieteFragment target;

  public InvieteFragment_ViewBinding(InvieteFragment target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.words = Utils.findRequiredViewAsType(source, R.id.words, "field 'words'", TextView.class);
    target.changeWords = Utils.findRequiredViewAsType(source, R.id.changeWords, "field 'changeWords'", TextView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    InvieteFragment target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call is detected by the check above.
    this.target = null;

    target.name = null;
    target.words = null;
    target.changeWords = null;
    target.share = null;
    target.avatar = null;
    target.checkBox = null;
  }
}
