/*
 * Finds the two views a MyPreviewItemFragment needs by id, assigns them to its fields, and clears
 * those fields again on unbind.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class MyPreviewItemFragment_ViewBinding implements Unbinder {
  private MyPreviewItemFragment target;

  public MyPreviewItemFragment_ViewBinding(MyPreviewItemFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type; the quoted
    // string names the field in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageViewTouch.class);
    target.tvErrorBg = Utils.findRequiredViewAsType(source, R.id.tv_error_bg, "field 'tvErrorBg'", TextView.class);
  }

  @Override
  public void unbind() {
    MyPreviewItemFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any second unbind throw instead of running again.
    this.target = null;

    target.imageView = null;
    target.tvErrorBg = null;
  }
}
