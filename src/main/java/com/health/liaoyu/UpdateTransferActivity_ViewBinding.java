/*
 * Binds the UpdateTransferActivity layout's hint text, progress bar and retry button into the
 * activity's fields. Clicks on the retry button go to the activity's retry method through a
 * debouncing listener. unbind clears the fields and removes the listener, and it may run only
 * once.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class  UpdateTransferActivity_ViewBinding implements Unbinder {
  private UpdateTransferActivity target;

  /**
   * Held separately so unbind can remove the click listener after the target reference has been
   * cleared.
   */
  private View retryView;

  public UpdateTransferActivity_ViewBinding(final UpdateTransferActivity target, View source) {
    this.target = target;

    View view;
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    // One lookup feeds both the typed field and the click listener.
    view = Utils.findRequiredView(source, R.id.retry, "field 'retry' and method 'retry'");
    target.retry = Utils.castView(view, R.id.retry, "field 'retry'", Button.class);
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retry();
      }
    });
  }

  @Override
  public void unbind() {
    UpdateTransferActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hint = null;
    target.progress = null;
    target.retry = null;

    retryView.setOnClickListener(null);
    retryView = null;
  }
}
