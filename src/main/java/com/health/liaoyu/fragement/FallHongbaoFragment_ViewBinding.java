/*
 * Finds each view that FallHongbaoFragment marks with @BindView in the inflated root, assigns it
 * into the fragment's fields, and attaches click listeners that call doFinish for the close view
 * and send for the send view. The two clickable views are kept so unbind can detach their
 * listeners. unbind works once; a second call throws because target has already been cleared.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FallHongbaoFragment_ViewBinding implements Unbinder {
  private FallHongbaoFragment target;

  private View viewClose;

  private View viewSend;

  @UiThread
  public FallHongbaoFragment_ViewBinding(final FallHongbaoFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent from the layout or the view has another type,
    // so layout and fields must stay in step.
    target.label1 = Utils.findRequiredViewAsType(source, R.id.label1, "field 'label1'", TextView.class);
    target.label2 = Utils.findRequiredViewAsType(source, R.id.label2, "field 'label2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'doFinish'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", TextView.class);
    viewClose = view;
    // The debouncing listener drops a rapid second click, on top of the sending flag inside send.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doFinish();
      }
    });
    target.avatar = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.avatar, "field 'avatar'",
        CircleImageView.class);
    target.tvRule = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'tvRule'", TextView.class);
    // Only the click is wired here, since the fragment has no field for the send view.
    view = Utils.findRequiredView(source, R.id.send, "method 'send'");
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.send();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FallHongbaoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind call throw.
    this.target = null;

    target.label1 = null;
    target.label2 = null;
    target.close = null;
    target.avatar = null;
    target.tvRule = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
