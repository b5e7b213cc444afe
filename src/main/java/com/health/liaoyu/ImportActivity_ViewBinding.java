/*
 * Connects ImportActivity's tablayout and viewPager fields to their views by id, and routes
 * homeBack clicks to doFinish through a debouncing click listener. unbind clears the fields and
 * the listener; because it nulls activity first, a second call throws IllegalStateException.
 */
package com.health.liaoyu;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class ImportActivity_ViewBinding implements Unbinder {
  private ImportActivity activity;

  private View homeBackView;

  public ImportActivity_ViewBinding(ImportActivity activity, View view) {
    this.activity = activity;

    activity.tablayout = Utils.findRequiredViewAsType(view, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    activity.viewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // Fails at bind time when the view is absent; the string names what needed it.
    View view1 = Utils.findRequiredView(view, R.id.homeBack, "method 'doFinish'");
    homeBackView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.doFinish();
      }
    });
  }

  @Override
  public void unbind() {
    ImportActivity target = this.activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    activity = null;

    target.tablayout = null;
    target.viewPager = null;

    homeBackView.setOnClickListener(null);
    homeBackView = null;
  }
}
