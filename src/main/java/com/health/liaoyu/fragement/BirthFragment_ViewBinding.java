/*
 * Looks up, in the given root view, each BirthFragment field that carries @BindView and assigns
 * it, failing with an error that names the field when a required view is missing or of the wrong
 * type. unbind nulls those same fields and the target reference, so a second call throws
 * IllegalStateException. searchView has no @BindView and is not handled here; BirthFragment fills
 * it in by hand from its header view.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.R;
import com.health.liaoyu.view.LetterListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BirthFragment_ViewBinding implements Unbinder {
  private BirthFragment target;

  /**
   * Runs from ButterKnife.bind in onCreateView with rootView as the source, so all eight IDs must
   * exist in that layout.
   */
  public BirthFragment_ViewBinding(BirthFragment target, View source) {
    this.target = target;

    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.tvManager = Utils.findRequiredViewAsType(source, R.id.tv_manager, "field 'tvManager'", TextView.class);
    target.tvAnni = Utils.findRequiredViewAsType(source, R.id.tv_anni, "field 'tvAnni'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'listView'", StickyListHeadersListView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", LinearLayout.class);
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.listLayout, "field 'listLayout'", FrameLayout.class);
    target.letterView = Utils.findRequiredViewAsType(source, R.id.letterView, "field 'letterView'", LetterListView.class);
    target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
  }

  @Override
  public void unbind() {
    BirthFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTag = null;
    target.tvManager = null;
    target.tvAnni = null;
    target.listView = null;
    target.emptyLayout = null;
    target.listLayout = null;
    target.letterView = null;
    target.tvRemind = null;
  }
}
