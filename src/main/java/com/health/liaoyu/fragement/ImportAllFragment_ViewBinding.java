/*
 * Binds ImportAllFragment's annotated fields to the views with matching ids and routes authButton
 * clicks to auth() through a debouncing listener. unbind clears those fields and the listener and
 * may run once only.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.R;

public class ImportAllFragment_ViewBinding implements Unbinder {
  private ImportAllFragment target;

  private View authButtonView;

  public ImportAllFragment_ViewBinding(final ImportAllFragment target, View source) {
    this.target = target;

    // The findRequired helpers throw when the id is missing from the layout, so each of these
    // views must exist in import_all_layout.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.authButton, "field 'authButton' and method 'auth'");
    target.authButton = Utils.castView(view, R.id.authButton, "field 'authButton'", Button.class);
    authButtonView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so auth() is not started twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.auth();
      }
    });
    target.noPermissionLayout = Utils.findRequiredViewAsType(source, R.id.noPermissionLayout, "field 'noPermissionLayout'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    ImportAllFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.authButton = null;
    target.noPermissionLayout = null;
    target.tvEmpty = null;

    // The button is kept separately so its listener can be removed after the target's fields are
    // cleared.
    authButtonView.setOnClickListener(null);
    authButtonView = null;
  }
}
