/*
 * Connects a MasterIncomActivity to its inflated layout. The constructor looks up each required
 * child of the source view, casts it and stores it in the activity's fields. It also routes clicks
 * on the back icon and the right-hand title text to the activity's back() and gotoDate(). unbind()
 * reverses all of this once, nulling the fields and detaching both click listeners, and the target
 * is held only between the two calls.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class MasterIncomActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value marks the bindings as already
   * released.
   */
  private MasterIncomActivity target;

  /**
   * Kept only so unbind() can remove the click listener attached to this view.
   */
  private View backClickView;

  private View gotoDateClickView;

  public MasterIncomActivity_ViewBinding(final MasterIncomActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws instead of returning null when the id is absent from the layout, so
    // a missing view fails at bind time rather than later.
    view = Utils.findRequiredView(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack' and method 'back'");
    target.ivBack = Utils.castView(view, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
    backClickView = view;
    // The debouncing listener drops rapid repeated clicks, so a double tap does not run back()
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.tvActionTitle = Utils.findRequiredViewAsType(source, 2131300174, "field 'tvActionTitle'", TextView.class);
    view = Utils.findRequiredView(source, 2131300173, "field 'tvActionRight' and method 'gotoDate'");
    target.tvActionRight = Utils.castView(view, 2131300173, "field 'tvActionRight'", TextView.class);
    gotoDateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoDate();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.tvIncome = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tvIncome'", TextView.class);
    target.tvIncomeCount = Utils.findRequiredViewAsType(source, R.id.tv_income_count, "field 'tvIncomeCount'", TextView.class);
    target.ircyvIncomeDetail = Utils.findRequiredViewAsType(source, R.id.ircyv_income_detail, "field 'ircyvIncomeDetail'", IRecyclerView.class);
    target.tvNothing = Utils.findRequiredViewAsType(source, 2131300586, "field 'tvNothing'", TextView.class);
    target.tvNothingDate = Utils.findRequiredViewAsType(source, R.id.tv_nothing_date, "field 'tvNothingDate'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  public void unbind() {
    MasterIncomActivity target = this.target;
    // A second unbind() throws rather than silently doing nothing.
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

    backClickView.setOnClickListener(null);
    backClickView = null;
    gotoDateClickView.setOnClickListener(null);
    gotoDateClickView = null;
  }
}
