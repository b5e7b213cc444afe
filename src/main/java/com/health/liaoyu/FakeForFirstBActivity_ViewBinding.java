package com.health.liaoyu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the agreement text and wires the skip and find buttons to their methods.
 */
public class FakeForFirstBActivity_ViewBinding implements Unbinder {
  private FakeForFirstBActivity target;

  private View skipView;

  private View findView;

  public FakeForFirstBActivity_ViewBinding(FakeForFirstBActivity target, View source) {
    this.target = target;

    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.skip, "method 'skip'");
    skipView = view;
    // The debouncing listener drops fast repeat clicks, so double taps do not call skip or find
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.skip();
      }
    });
    view = Utils.findRequiredView(source, R.id.find, "method 'find'");
    findView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.find();
      }
    });
  }

  @Override
  public void unbind() {
    FakeForFirstBActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAgreement = null;

    // The listeners are cleared so the views no longer hold the activity after unbind.
    skipView.setOnClickListener(null);
    skipView = null;
    findView.setOnClickListener(null);
    findView = null;
  }
}
