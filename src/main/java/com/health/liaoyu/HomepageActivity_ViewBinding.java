/*
 * Binds HomepageActivity's views from the root view and wires the back and edit buttons to
 * doFinish and gotoEdit. The constructor looks up every required view and fails through Utils on a
 * missing or mistyped one. The two clickable views are kept in fields so unbind can remove their
 * listeners after nulling all of the target's view fields.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class HomepageActivity_ViewBinding implements Unbinder {
  private HomepageActivity target;

  /**
   * These are kept only so unbind can detach the click listeners that hold the target.
   */
  private View ivBackView;

  private View editInfoBtnView;

  public HomepageActivity_ViewBinding(final HomepageActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.review_list, "field 'recyclerView'", IRecyclerView.class);
    target.actionImg = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'actionImg'", ImageView.class);
    // Looked up untyped first because the same view both fills the field and receives a click
    // handler; the cast follows separately.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'doFinish'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // is processed, so doFinish is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.editInfoBtn, "field 'editInfoBtn' and method 'gotoEdit'");
    target.editInfoBtn = Utils.castView(view, R.id.editInfoBtn, "field 'editInfoBtn'", TextView.class);
    editInfoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoEdit();
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", LinearLayout.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivTitleBG = Utils.findRequiredViewAsType(source, R.id.iv_titleBG, "field 'ivTitleBG'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomepageActivity target = this.target;
    // Unbinding may happen only once; the target reference is cleared before its fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.actionImg = null;
    target.ivBack = null;
    target.editInfoBtn = null;
    target.titleLayout = null;
    target.actionLayout = null;
    target.tvLeft = null;
    target.tvRight = null;
    target.ivTitleBG = null;

    // The listeners are removed because they capture the target activity and would otherwise keep
    // it reachable from the views.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    editInfoBtnView.setOnClickListener(null);
    editInfoBtnView = null;
  }
}
