/*
 * Connects a MuQuestionAnswerFragment to its inflated layout. The constructor finds the list, the
 * two status panels and the retry button by id and stores them in the fragment's fields, and
 * unbind() sets them back to null. Each binding instance can be unbound once.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.R;

public class MuQuestionAnswerFragment_ViewBinding implements Unbinder {
  private MuQuestionAnswerFragment target;

  public MuQuestionAnswerFragment_ViewBinding(MuQuestionAnswerFragment target, View source) {
    this.target = target;

    // A lookup throws, with the field name in the message, if an id is missing from source or the
    // view is of another type.
    target.irvCommon = Utils.findRequiredViewAsType(source, R.id.irv_common, "field 'irvCommon'", IRecyclerView.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
    target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", RelativeLayout.class);
    target.btnNothingImgRefresh = Utils.findRequiredViewAsType(source, R.id.btn_nothing_img_refresh, "field 'btnNothingImgRefresh'", Button.class);
  }

  @Override
  public void unbind() {
    MuQuestionAnswerFragment target = this.target;
    // Since target is nulled next, a repeated unbind() fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.irvCommon = null;
    target.noInternetLayout = null;
    target.rlNothing = null;
    target.btnNothingImgRefresh = null;
  }
}
