/*
 * Finds the label, container, send button and close icon in FallHongbaoResultFragment's inflated
 * root, assigns them into the fragment's fields, and wires the send button to send and the close
 * icon to close. The two clickable views are held so unbind can remove their listeners. unbind
 * works once; a second call throws because target has already been cleared.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.R;

public class FallHongbaoResultFragment_ViewBinding implements Unbinder {
  private FallHongbaoResultFragment target;

  private View viewSend;

  private View viewIvClose;

  @UiThread
  public FallHongbaoResultFragment_ViewBinding(final FallHongbaoResultFragment target,
      View source) {
    this.target = target;

    View view;
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    // The send view is both a field and a click target, so it is looked up once and then cast to
    // Button.
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", Button.class);
    viewSend = view;
    // The debouncing listener drops a rapid second click before it reaches send.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.send();
      }
    });
    // Must match the ImageView type, or the cast fails when the fragment is bound.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'close'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FallHongbaoResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind call throw.
    this.target = null;

    target.label = null;
    target.container = null;
    target.send = null;
    target.ivClose = null;

    // Removing the listeners releases their references to the fragment along with the cleared
    // fields.
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
