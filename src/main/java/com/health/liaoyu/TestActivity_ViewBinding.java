/*
 * Attaches a debounced click listener to the img view that calls target.changeImg, and keeps that
 * view so unbind can remove the listener.
 */
package com.health.liaoyu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  private View imgView;

  public TestActivity_ViewBinding(final TestActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img, "method 'changeImg'");
    imgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeImg();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws before touching imgView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    imgView.setOnClickListener(null);
    imgView = null;
  }
}
