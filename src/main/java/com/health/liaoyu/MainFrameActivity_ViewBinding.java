/*
 * Binds MainFrameActivity's annotated fields and click methods to views in the inflated layout;
 * ButterKnife.bind in onCreate locates this class by its name. The constructor finds each view by
 * id and stores it in the target's field. For the six tappable tab layouts, it also keeps the view
 * locally and attaches a debouncing listener that calls the matching click method. unbind reverses
 * all of this: it nulls every field on the target and detaches the six listeners, and it may run
 * only once.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainFrameActivity_ViewBinding  implements Unbinder {
  /**
   * unbind sets this to null and uses null as its marker that bindings were already cleared.
   */
  private MainFrameActivity target;

  /**
   * The six clickable views are kept only so that unbind can remove their listeners.
   */
  private View birthHomeView;
  private View xinYiView;
  private View activityView;
  private View giftView;
  private View centerView;
  private View messageView;

  /**
   * Every lookup is required. findRequiredView throws an IllegalStateException naming the field
   * when the id is absent, and castView throws when the view's class does not match.
   */
  public MainFrameActivity_ViewBinding(MainFrameActivity target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", FrameLayout.class);
    target.bottomHomeIcon = Utils.findRequiredViewAsType(source, R.id.bottomHomeIcon, "field 'bottomHomeIcon'", ImageView.class);

    // For each clickable tab, the view is found once, then cast for the field and reused for the
    // listener, so one lookup serves both.
    View homeLayout=
      Utils.findRequiredView(source, R.id.fl_bottom_birth, "field 'bottomHomeLayout' and method 'clickBirthHome'");
    target.bottomHomeLayout= Utils.castView(homeLayout, R.id.fl_bottom_birth, "field 'bottomHomeLayout'", FrameLayout.class);
    this.birthHomeView =homeLayout;
    // DebouncingOnClickListener ignores further clicks until the main looper runs again, so a fast
    // double tap calls clickBirthHome only once.
    homeLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.clickBirthHome();
      }
    });

    target.bottomBirthIcon = Utils.findRequiredViewAsType(source, R.id.bottomBirthIcon, "field 'bottomBirthIcon'", ImageView.class);
    target.bottomBirthDot = Utils.findRequiredViewAsType(source, R.id.bottomBirthDot, "field 'bottomBirthDot'", ImageView.class);

    View bitrhLayout=
      Utils.findRequiredView(source, R.id.fl_bottom_xinyi, "field 'bottomBirthLayout' and method 'clickXinYi'");
    target.bottomBirthLayout = Utils.castView(bitrhLayout, R.id.fl_bottom_xinyi, "field 'bottomBirthLayout'", FrameLayout.class);
    this.xinYiView = bitrhLayout;
    bitrhLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.clickXinYi();
      }
    });

    View activityLayout=
      Utils.findRequiredView(source, R.id.bottomActivityLayout, "field 'bottomActivityLayout' and method 'clickActivity'");
    target.bottomActivityLayout= Utils.castView(activityLayout, R.id.bottomActivityLayout, "field 'bottomActivityLayout'", FrameLayout.class);
    this.activityView =activityLayout;
    activityLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.clickActivity();
      }
    });

    target.bottomActivityIcon = Utils.findRequiredViewAsType(source, R.id.bottomActivityIcon, "field 'bottomActivityIcon'", ImageView.class);
    target.bottomGiftIcon = Utils.findRequiredViewAsType(source, R.id.bottomGiftIcon, "field 'bottomGiftIcon'", ImageView.class);
    target.bottomGiftDot = Utils.findRequiredViewAsType(source, R.id.bottomGiftDot, "field 'bottomGiftDot'", ImageView.class);

    // The gift layout follows the same pattern; its listener calls clickGift, which selects tab 2.
    View giftLayout = Utils.findRequiredView(source, R.id.fl_bottom_xinyu, "field 'bottomGiftLayout' and method 'clickGift'");
    target.bottomGiftLayout = Utils.castView(giftLayout, R.id.fl_bottom_xinyu, "field 'bottomGiftLayout'", FrameLayout.class);
    this.giftView = giftLayout;
    giftLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.clickGift();
      }
    });

    target.bottomCenterIcon = Utils.findRequiredViewAsType(source, R.id.bottomCenterIcon, "field 'bottomCenterIcon'", ImageView.class);
    target.bottomCenterDot = Utils.findRequiredViewAsType(source, R.id.bottomCenterDot, "field 'bottomCenterDot'", ImageView.class);
    View centerLayout =
        Utils.findRequiredView(source, R.id.fl_bottom_center, "field 'bottomCenterLayout' and method 'clickCenter'");
    target.bottomCenterLayout = Utils.castView(centerLayout, R.id.fl_bottom_center, "field 'bottomCenterLayout'", FrameLayout.class);
    this.centerView = centerLayout;
    centerLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.clickCenter();
      }
    });

    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.selectAll, "field 'selectAll'", CheckBox.class);
    target.convertLayout = Utils.findRequiredViewAsType(source, R.id.convert_layout, "field 'convertLayout'", TextView.class);
    target.alarmLayout = Utils.findRequiredViewAsType(source, R.id.alarm_layout, "field 'alarmLayout'", TextView.class);
    target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.delete_layout, "field 'deleteLayout'", TextView.class);
    target.managerLayout = Utils.findRequiredViewAsType(source, R.id.managerLayout, "field 'managerLayout'", LinearLayout.class);
    target.root = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.root, "field 'root'", LinearLayout.class);
    target.ivBottomMessage = Utils.findRequiredViewAsType(source, R.id.iv_bottom_message, "field 'ivBottomMessage'", ImageView.class);
    target.ivMessageDot = Utils.findRequiredViewAsType(source, R.id.iv_message_dot, "field 'ivMessageDot'", ImageView.class);
    // The message layout is bound last, and its listener calls clickMessage.
    View messageLayout = Utils.findRequiredView(source, R.id.fl_bottom_message, "field 'flBottomMessage' and method 'clickMessage'");
    target.flBottomMessage = Utils.castView(messageLayout, R.id.fl_bottom_message, "field 'flBottomMessage'", FrameLayout.class);
    this.messageView = messageLayout;
    messageLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.clickMessage();
      }
    });
  }

  @Override
  public void unbind() {
    MainFrameActivity target = this.target;
    // A second call to unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity no longer holds any views after unbinding.
    target.containerLayout = null;
    target.bottomHomeIcon = null;
    target.bottomHomeLayout = null;

    target.bottomBirthIcon = null;
    target.bottomBirthDot = null;
    target.bottomBirthLayout = null;

    target.bottomActivityLayout = null;
    target.bottomActivityIcon = null;
    target.bottomGiftIcon = null;
    target.bottomGiftDot = null;
    target.bottomGiftLayout = null;
    target.bottomCenterIcon = null;

    target.bottomCenterDot = null;
    target.bottomCenterLayout = null;

    target.bottomLayout = null;
    target.selectAll = null;
    target.convertLayout = null;
    target.alarmLayout = null;
    target.deleteLayout = null;
    target.managerLayout = null;
    target.root = null;
    target.ivBottomMessage = null;
    target.ivMessageDot = null;
    target.flBottomMessage = null;

    // Each listener is removed before its view reference is dropped; a listener left attached
    // would still call into the activity.
    birthHomeView.setOnClickListener(null);
    birthHomeView = null;

    xinYiView.setOnClickListener(null);
    xinYiView = null;

    activityView.setOnClickListener(null);
    activityView = null;

    giftView.setOnClickListener(null);
    giftView = null;

    centerView.setOnClickListener(null);
    centerView = null;

    messageView.setOnClickListener(null);
    messageView = null;
  }
}
