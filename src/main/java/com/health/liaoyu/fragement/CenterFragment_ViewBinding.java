/*
 * Connects a CenterFragment to its inflated layout through ButterKnife. The constructor looks up
 * each view by resource id, casts it and stores it in the fragment's matching field. For clickable
 * views it also attaches a debounced listener that calls the matching fragment method. Each
 * click-bound view is also kept in a private field here, so unbind can still detach its listener
 * after the fragment's own fields are nulled. The constructor runs once, after the layout exists,
 * and unbind runs once, when the view is torn down; a second unbind throws.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.R;
import com.kf5.sdk.im.widget.CircleImageView;

/**
 * Implements Unbinder so the fragment can release every binding, fields and listeners alike,
 * through a single unbind call when its view is destroyed.
 */
public class CenterFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; once it is null the bindings count as cleared and any
   * further unbind is rejected.
   */
  private CenterFragment target;

  /**
   * Click-bound views are kept here, apart from the fragment's fields, so unbind can still reach
   * them to remove their listeners after those fields have been set to null.
   */
  private View infoTvView;

  private View shoppingCarLayoutView;

  private View orderLayoutView;

  private View walletLayoutView;

  private View collectLayoutView;

  private View couponLayoutView;

  private View toolLayoutView;

  private View helpLayoutView;

  private View settingLayoutView;

  private View remindLayoutView;

  private View messageView;

  private View forumLayoutView;

  private View editInfoView;

  private View logBtnView;

  private View topLayoutView;

  private View flAskMeView;

  private View flMyAskView;

  private View flMyQuestionView;

  private View flMyFollowView;

  /**
   * source is the root of the fragment's layout. Every lookup is required, so a layout missing one
   * of these ids, or holding a view of another type, makes ButterKnife throw an
   * IllegalStateException. Its message names the field and, for click targets, the method.
   */
  public CenterFragment_ViewBinding(final CenterFragment target, View source) {
    this.target = target;

    // Reused for each click-bound view: the view is fetched untyped first, so the same instance
    // can be cast into the fragment field, saved in this class and given a listener.
    View view;
    // Display-only views are fetched and cast in one step; they get no listener, so unbind only
    // has to null their fragment field.
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", CircleImageView.class);
    target.levelTv = Utils.findRequiredViewAsType(source, R.id.levelTv, "field 'levelTv'", TextView.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatarLayout, "field 'avatarLayout'", FrameLayout.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.infoTv, "field 'infoTv' and method 'gotoHomePage'");
    target.infoTv = Utils.castView(view, R.id.infoTv, "field 'infoTv'", TextView.class);
    infoTvView = view;
    // DebouncingOnClickListener drops clicks on any debounced view until a runnable posted to the
    // main thread re-enables them, so a quick double tap calls gotoHomePage once. The listener
    // captures target, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoHomePage();
      }
    });
    // Same find, cast, save and listen steps as for infoTv. The cast type here is FrameLayout, so
    // the view with this id in the layout must be one, or castView throws.
    view = Utils.findRequiredView(source, R.id.shoppingCarLayout, "field 'shoppingCarLayout' and method 'gotoShoppingCar'");
    target.shoppingCarLayout = Utils.castView(view, R.id.shoppingCarLayout, "field 'shoppingCarLayout'", FrameLayout.class);
    shoppingCarLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoShoppingCar();
      }
    });
    view = Utils.findRequiredView(source, R.id.orderLayout, "field 'orderLayout' and method 'gotoOrder'");
    target.orderLayout = Utils.castView(view, R.id.orderLayout, "field 'orderLayout'", FrameLayout.class);
    orderLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoOrder();
      }
    });
    // walletLayout is cast to LinearLayout, unlike the FrameLayout entries above; changing a
    // view's type in the layout needs the fragment field type and this cast to change with it.
    view = Utils.findRequiredView(source, R.id.walletLayout, "field 'walletLayout' and method 'gotoWallet'");
    target.walletLayout = Utils.castView(view, R.id.walletLayout, "field 'walletLayout'", LinearLayout.class);
    walletLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoWallet();
      }
    });
    view = Utils.findRequiredView(source, R.id.collectLayout, "field 'collectLayout' and method 'gotoCollect'");
    target.collectLayout = Utils.castView(view, R.id.collectLayout, "field 'collectLayout'", FrameLayout.class);
    collectLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoCollect();
      }
    });
    view = Utils.findRequiredView(source, R.id.couponLayout, "field 'couponLayout' and method 'gotoCoupon'");
    target.couponLayout = Utils.castView(view, R.id.couponLayout, "field 'couponLayout'", LinearLayout.class);
    couponLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoCoupon();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolLayout, "field 'toolLayout' and method 'gotoTool'");
    target.toolLayout = Utils.castView(view, R.id.toolLayout, "field 'toolLayout'", LinearLayout.class);
    toolLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoTool();
      }
    });
    view = Utils.findRequiredView(source, R.id.helpLayout, "field 'helpLayout' and method 'gotoHelp'");
    target.helpLayout = Utils.castView(view, R.id.helpLayout, "field 'helpLayout'", LinearLayout.class);
    helpLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.settingLayout, "field 'settingLayout' and method 'gotoSetting'");
    target.settingLayout = Utils.castView(view, R.id.settingLayout, "field 'settingLayout'", LinearLayout.class);
    settingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.remindLayout, "field 'remindLayout' and method 'gotoRemind'");
    target.remindLayout = Utils.castView(view, R.id.remindLayout, "field 'remindLayout'", LinearLayout.class);
    remindLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoRemind();
      }
    });
    // msgHint sits between click bindings but takes no listener; it is only stored in the
    // fragment.
    target.msgHint = Utils.findRequiredViewAsType(source, R.id.msgHint, "field 'msgHint'", TextView.class);
    // The message area is cast to RelativeLayout, and a click on it runs gotoMessage.
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'gotoMessage'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", RelativeLayout.class);
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoMessage();
      }
    });
    target.tvFocHint = Utils.findRequiredViewAsType(source, R.id.tv_focHint, "field 'tvFocHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.forumLayout, "field 'forumLayout' and method 'gotoForumCenter'");
    target.forumLayout = Utils.castView(view, R.id.forumLayout, "field 'forumLayout'", LinearLayout.class);
    forumLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoForumCenter();
      }
    });
    target.tvReward = Utils.findRequiredViewAsType(source, R.id.tv_reward, "field 'tvReward'", TextView.class);
    target.tvFocTitle = Utils.findRequiredViewAsType(source, R.id.tv_focTitle, "field 'tvFocTitle'", TextView.class);
    // The field and the method are both named editInfo; Java keeps them apart, so the cast view
    // goes into the field while the listener calls the method.
    view = Utils.findRequiredView(source, R.id.editInfo, "field 'editInfo' and method 'editInfo'");
    target.editInfo = Utils.castView(view, R.id.editInfo, "field 'editInfo'", TextView.class);
    editInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editInfo();
      }
    });
    target.communityDot = Utils.findRequiredViewAsType(source, R.id.communityDot, "field 'communityDot'", ImageView.class);
    // logBtn is the only view here cast to Button; its click runs gotoLogin.
    view = Utils.findRequiredView(source, R.id.logBtn, "field 'logBtn' and method 'gotoLogin'");
    target.logBtn = Utils.castView(view, R.id.logBtn, "field 'logBtn'", Button.class);
    logBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoLogin();
      }
    });
    target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    // The whole top area is clickable and runs viewProfile, separate from infoTv, whose click runs
    // gotoHomePage.
    view = Utils.findRequiredView(source, R.id.topLayout, "field 'topLayout' and method 'viewProfile'");
    target.topLayout = Utils.castView(view, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
    topLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewProfile();
      }
    });
    // Each badge TextView, such as tvAskMeDot, is bound without a listener, while the FrameLayout
    // cell next to it takes the click.
    target.tvAskMeDot = Utils.findRequiredViewAsType(source, R.id.tv_ask_me_dot, "field 'tvAskMeDot'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_ask_me, "field 'flAskMe' and method 'gotoAskMe'");
    target.flAskMe = Utils.castView(view, R.id.fl_ask_me, "field 'flAskMe'", FrameLayout.class);
    flAskMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoAskMe();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_my_ask, "field 'flMyAsk' and method 'gotoMyAsk'");
    target.flMyAsk = Utils.castView(view, R.id.fl_my_ask, "field 'flMyAsk'", FrameLayout.class);
    flMyAskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoMyAsk();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_my_question, "field 'flMyQuestion' and method 'gotoMyQuestion'");
    target.flMyQuestion = Utils.castView(view, R.id.fl_my_question, "field 'flMyQuestion'", FrameLayout.class);
    flMyQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoMyQuestion();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_my_follow, "field 'flMyFollow' and method 'gotoMyFollow'");
    target.flMyFollow = Utils.castView(view, R.id.fl_my_follow, "field 'flMyFollow'", FrameLayout.class);
    flMyFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoMyFollow();
      }
    });
    // The remaining views, including the two RecyclerViews, are only bound. Nothing here gives
    // them a listener, so unbind just nulls them.
    target.luckyCoinLayout = Utils.findRequiredViewAsType(source, R.id.luckyCoinLayout, "field 'luckyCoinLayout'", LinearLayout.class);
    target.tvBirthDate = Utils.findRequiredViewAsType(source, R.id.tv_birth_date, "field 'tvBirthDate'", TextView.class);
    target.tvXinyi = Utils.findRequiredViewAsType(source, R.id.tv_xinyi, "field 'tvXinyi'", TextView.class);
    target.tvTest = Utils.findRequiredViewAsType(source, R.id.tv_test, "field 'tvTest'", TextView.class);
    target.tvAskOtherDot = Utils.findRequiredViewAsType(source, R.id.tv_ask_other_dot, "field 'tvAskOtherDot'", TextView.class);
    target.lineEntrance = Utils.findRequiredViewAsType(source, R.id.line_entrance, "field 'lineEntrance'", ImageView.class);
    target.listEntrance = Utils.findRequiredViewAsType(source, R.id.list_entrance, "field 'listEntrance'", RecyclerView.class);
    target.listAction = Utils.findRequiredViewAsType(source, R.id.list_action, "field 'listAction'", RecyclerView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", LinearLayout.class);
    target.tvMyQuestionDot = Utils.findRequiredViewAsType(source, R.id.tv_my_question_dot, "field 'tvMyQuestionDot'", TextView.class);
    target.rlVip = Utils.findRequiredViewAsType(source, R.id.rl_vip, "field 'rlVip'", RelativeLayout.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tvVip'", TextView.class);
    target.ivArrowVip = Utils.findRequiredViewAsType(source, R.id.iv_arrow_vip, "field 'ivArrowVip'", ImageView.class);
    target.floatingIcon = Utils.findRequiredViewAsType(source, R.id.floatingIcon, "field 'floatingIcon'", ImageView.class);
  }

  /**
   * Copies the target to a local and clears this.target before touching any field, so a second
   * call finds null and throws instead of running again.
   */
  @Override
  public void unbind() {
    CenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each fragment field the constructor set, so the fragment keeps no views from a
    // destroyed layout.
    target.avatarImg = null;
    target.levelTv = null;
    target.avatarLayout = null;
    target.nameTv = null;
    target.infoTv = null;
    target.shoppingCarLayout = null;
    target.orderLayout = null;
    target.walletLayout = null;
    target.collectLayout = null;
    target.couponLayout = null;
    target.toolLayout = null;
    target.helpLayout = null;
    target.settingLayout = null;
    target.remindLayout = null;
    target.msgHint = null;
    target.message = null;
    target.tvFocHint = null;
    target.forumLayout = null;
    target.tvReward = null;
    target.tvFocTitle = null;
    target.editInfo = null;
    target.communityDot = null;
    target.logBtn = null;
    target.arrow = null;
    target.topLayout = null;
    target.tvAskMeDot = null;
    target.flAskMe = null;
    target.flMyAsk = null;
    target.flMyQuestion = null;
    target.flMyFollow = null;
    target.luckyCoinLayout = null;
    target.tvBirthDate = null;
    target.tvXinyi = null;
    target.tvTest = null;
    target.tvAskOtherDot = null;
    target.lineEntrance = null;
    target.listEntrance = null;
    target.listAction = null;
    target.actionLayout = null;
    target.tvMyQuestionDot = null;
    target.rlVip = null;
    target.ivLeft = null;
    target.tvVip = null;
    target.ivArrowVip = null;
    target.floatingIcon = null;

    // Removing each listener breaks the link from the view to the anonymous listener that holds
    // target; the saved view reference is dropped right after.
    infoTvView.setOnClickListener(null);
    infoTvView = null;
    shoppingCarLayoutView.setOnClickListener(null);
    shoppingCarLayoutView = null;
    orderLayoutView.setOnClickListener(null);
    orderLayoutView = null;
    walletLayoutView.setOnClickListener(null);
    walletLayoutView = null;
    collectLayoutView.setOnClickListener(null);
    collectLayoutView = null;
    couponLayoutView.setOnClickListener(null);
    couponLayoutView = null;
    toolLayoutView.setOnClickListener(null);
    toolLayoutView = null;
    helpLayoutView.setOnClickListener(null);
    helpLayoutView = null;
    settingLayoutView.setOnClickListener(null);
    settingLayoutView = null;
    remindLayoutView.setOnClickListener(null);
    remindLayoutView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    forumLayoutView.setOnClickListener(null);
    forumLayoutView = null;
    editInfoView.setOnClickListener(null);
    editInfoView = null;
    logBtnView.setOnClickListener(null);
    logBtnView = null;
    topLayoutView.setOnClickListener(null);
    topLayoutView = null;
    flAskMeView.setOnClickListener(null);
    flAskMeView = null;
    flMyAskView.setOnClickListener(null);
    flMyAskView = null;
    flMyQuestionView.setOnClickListener(null);
    flMyQuestionView = null;
    flMyFollowView.setOnClickListener(null);
    flMyFollowView = null;
  }
}
