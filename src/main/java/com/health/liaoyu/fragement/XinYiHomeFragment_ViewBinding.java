/*
 * Binds views found under a source view into fields of a XinYiHomeFragment, wires one click
 * handler, and undoes both on request. The constructor looks up each view by resource id, checks
 * its type, and stores it on the fragment. The search view also gets a debounced listener that
 * calls the fragment's enterSearch. The binding keeps the fragment and the search view so unbind
 * can clear every field and detach that listener. The constructor must run first, and unbind works
 * only once.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.R;
import com.health.liaoyu.view.CustomWebView;

public class XinYiHomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the views; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private XinYiHomeFragment target;

  /**
   * Search view kept separately so unbind can still remove its click listener after the fragment's
   * own field has been cleared.
   */
  private View search;

  /**
   * Each required lookup throws if the id is missing from source or the view has another type, so
   * a layout lacking any of these views fails here rather than later with a null field.
   */
  public XinYiHomeFragment_ViewBinding(final XinYiHomeFragment target, View source) {
    this.target = target;

    View view;
    target.checkIn = Utils.findRequiredViewAsType(source, R.id.checkIn, "field 'checkIn'", ImageView.class);
    target.chooseCity = Utils.findRequiredViewAsType(source, R.id.chooseCity, "field 'chooseCity'", TextView.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerLayout'", LinearLayout.class);
    // The search view is fetched once untyped and then cast, so the same instance fills the
    // fragment field and receives the listener; the description string names both uses for the
    // error message.
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'enterSearch'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", LinearLayout.class);
    search = view;
    // The debouncing listener ignores clicks that arrive too soon after the previous one, so a
    // quick double tap runs enterSearch only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.enterSearch();
      }
    });
    target.hsvWv = Utils.findRequiredViewAsType(source, R.id.hsv_wv, "field 'hsvWv'", HorizontalScrollView.class);
    target.wv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'wv'", CustomWebView.class);
    target.llWv = Utils.findRequiredViewAsType(source, R.id.ll_wv, "field 'llWv'", LinearLayout.class);
    target.root = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.root, "field 'root'", LinearLayout.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", LinearLayout.class);
    target.newusercouponView = Utils.findRequiredViewAsType(source, R.id.newusercouponView, "field 'newusercouponView'", LinearLayout.class);
    target.ancher = Utils.findRequiredViewAsType(source, R.id.ancher, "field 'ancher'", FrameLayout.class);
    target.llHsv = Utils.findRequiredViewAsType(source, R.id.ll_hsv, "field 'llHsv'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.searchHintTv = Utils.findRequiredViewAsType(source, R.id.searchHint, "field 'searchHintTv'", TextView.class);
    target.floatingImg = Utils.findRequiredViewAsType(source, R.id.floatingIcon, "field 'floatingImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    XinYiHomeFragment target = this.target;
    // Clearing target before the fields makes a repeated unbind fail with this exception instead
    // of acting on a fragment already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to these views once the binding is
    // undone.
    target.checkIn = null;
    target.chooseCity = null;
    target.containerLayout = null;
    target.search = null;
    target.hsvWv = null;
    target.wv = null;
    target.llWv = null;
    target.root = null;
    target.refresh = null;
    target.newusercouponView = null;
    target.ancher = null;
    target.llHsv = null;
    target.progress = null;
    target.searchHintTv = null;
    target.floatingImg = null;

    // The anonymous listener captured target, so detaching it removes the path from the search
    // view back to the fragment.
    search.setOnClickListener(null);
    search = null;
  }
}
