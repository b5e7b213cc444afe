/*
 * Binds MasterIncomActivity's views and two click handlers from a source view tree, then clears
 * them again in unbind. The constructor looks up each required view by id, casts it, stores it on
 * the target and, for the back and right-hand action views, also keeps the view so unbind can
 * remove its listener. unbind may run only once; a second call throws.
 */
package com.health.liaoyu.app.ui.activity.recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.R;

public class MasterIncomActivity_ViewBinding implements Unbinder {
  private MasterIncomActivity target;

  /**
   * Kept only so unbind can detach the back click listener.
   */
  private View viewIvBack;

  /**
   * Kept only so unbind can detach the right-hand action listener.
   */
  private View viewActionRight;

  public MasterIncomActivity_ViewBinding(final MasterIncomActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and castView throws if the view
    // has a different type; the description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'back'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener drops clicks that arrive in quick succession, so rapid repeated taps
    // do not each call back().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.tvActionTitle = Utils.findRequiredViewAsType(source, R.id.tv_action_title, "field 'tvActionTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_action_right, "field 'tvActionRight' and method 'gotoDate'");
    target.tvActionRight = Utils.castView(view, R.id.tv_action_right, "field 'tvActionRight'", TextView.class);
    viewActionRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoDate();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.tvIncome = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_income, "field 'tvIncome'", TextView.class);
    target.tvIncomeCount = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_income_count, "field 'tvIncomeCount'", TextView.class);
    target.ircyvIncomeDetail = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.ircyv_income_detail, "field 'ircyvIncomeDetail'", IRecyclerView.class);
    target.tvNothing = Utils.findRequiredViewAsType(source, R.id.tv_nothing, "field 'tvNothing'", TextView.class);
    target.tvNothingDate = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_nothing_date, "field 'tvNothingDate'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  public void unbind() {
    MasterIncomActivity target = this.target;
    // this.target doubles as the bound flag: it is cleared before the fields, so a repeated unbind
    // fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvActionTitle = null;
    target.tvActionRight = null;
    target.toolbar = null;
    target.tvIncome = null;
    target.tvIncomeCount = null;
    target.ircyvIncomeDetail = null;
    target.tvNothing = null;
    target.tvNothingDate = null;
    target.tvTip = null;

    // Listeners are removed because the anonymous classes capture the activity and would keep it
    // referenced from the views.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewActionRight.setOnClickListener(null);
    viewActionRight = null;
  }
}
