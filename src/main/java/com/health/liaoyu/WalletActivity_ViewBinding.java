/*
 * Connects WalletActivity to its layout. The constructor looks up each required view under source,
 * stores llMaster in the activity and attaches a click listener that calls the matching handler
 * method. Each clickable view is kept in a field so unbind can later remove its listener and drop
 * the reference. ButterKnife.bind(this) in WalletActivity finds this class by its name and calls
 * the constructor. unbind may run only once, because it nulls target first.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WalletActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; it is null afterwards, which is how a second unbind is
   * detected.
   */
  private WalletActivity target;

  private View viewMaster;

  private View viewBack;

  private View viewRecharge;

  private View viewWithdraw;

  private View viewCoupon;

  private View viewEcard;

  private View viewDetail;

  private View viewScore;

  private View viewHelp;

  public WalletActivity_ViewBinding(final WalletActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception quoting this description if the id is absent from the
    // bound layout, so every listed id must exist there.
    view = Utils.findRequiredView(source, R.id.ll_master, "field 'llMaster' and method 'gotoMasterIncom'");
    // One lookup serves both the field and the click handler for ll_master; castView fails if the
    // view is not a LinearLayout.
    target.llMaster = Utils.castView(view, R.id.ll_master, "field 'llMaster'", LinearLayout.class);
    viewMaster = view;
    // DebouncingOnClickListener drops a second tap that arrives before the first has been handled,
    // so a quick double tap does not launch two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoMasterIncom();
      }
    });
    view = Utils.findRequiredView(source, com.health.liaoyu.R.id.iv_back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.recharge, "method 'recharge'");
    viewRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recharge();
      }
    });
    view = Utils.findRequiredView(source, R.id.withdraw, "method 'withdraw'");
    viewWithdraw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withdraw();
      }
    });
    view = Utils.findRequiredView(source, R.id.couponsLayout, "method 'coupon'");
    viewCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.coupon();
      }
    });
    view = Utils.findRequiredView(source, R.id.ecard, "method 'ecard'");
    viewEcard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ecard();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail, "method 'detail'");
    viewDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.detail();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_score, "method 'gotoScore'");
    viewScore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoScore();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wallet_notice, "method 'showHelp'");
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHelp();
      }
    });
  }

  @Override
  public void unbind() {
    WalletActivity target = this.target;
    // Guards against a double unbind; the target is read into a local first because the field is
    // nulled before the views are cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.llMaster = null;

    // Removing each listener before nulling its field means the views no longer reach the activity
    // through the listener's captured target.
    viewMaster.setOnClickListener(null);
    viewMaster = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRecharge.setOnClickListener(null);
    viewRecharge = null;
    viewWithdraw.setOnClickListener(null);
    viewWithdraw = null;
    viewCoupon.setOnClickListener(null);
    viewCoupon = null;
    viewEcard.setOnClickListener(null);
    viewEcard = null;
    viewDetail.setOnClickListener(null);
    viewDetail = null;
    viewScore.setOnClickListener(null);
    viewScore = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
  }
}
