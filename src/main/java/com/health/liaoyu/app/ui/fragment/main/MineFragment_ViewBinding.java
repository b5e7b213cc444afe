/*
 * Links each view field of MineFragment to its view in a given root by id, and clears the links
 * again. The constructor fills every field through Utils lookups, which fail when an id is missing
 * or the view has a different type. unbind sets the same fields back to null and may run only once
 * per instance.
 */
package com.health.liaoyu.app.ui.fragment.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.health.liaoyu.R;
import com.health.liaoyu.view.MyHorizontalScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the fragment it filled until unbind is called, and tracks through that reference whether
 * the bindings are still live.
 */
public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null means the bindings were already cleared.
   */
  private MineFragment target;

  /**
   * source is the view tree to search, such as the rootView inflated in MineFragment.onCreateView.
   * Each quoted description names the field in the error raised when its id cannot be found there
   * or has another type.
   */
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    target.app_center_name = Utils.findRequiredViewAsType(source, R.id.app_center_name, "field 'app_center_name'", TextView.class);
    target.tv_app_center_gender_age = Utils.findRequiredViewAsType(source, R.id.tv_app_center_gender_age, "field 'tv_app_center_gender_age'", TextView.class);
    target.iv_app_center_gender = Utils.findRequiredViewAsType(source, R.id.iv_app_center_gender, "field 'iv_app_center_gender'", ImageView.class);
    target.app_icon_edit = Utils.findRequiredViewAsType(source, R.id.app_icon_edit, "field 'app_icon_edit'", ImageView.class);
    target.cl_erdar_items = Utils.findRequiredViewAsType(source, R.id.cl_erdar_items, "field 'cl_erdar_items'", ConstraintLayout.class);
    target.fragment_center_follow = Utils.findRequiredViewAsType(source, R.id.fragment_center_follow, "field 'fragment_center_follow'", CardView.class);
    // The live bar container is bound here as well; MineFragment later uses it as the root for its
    // own lookups of the bar's children.
    target.app_item_live_top_bar = Utils.findRequiredViewAsType(source, R.id.app_item_live_top_bar, "field 'app_item_live_top_bar'", LinearLayout.class);
    target.app_item_live_top_line = Utils.findRequiredViewAsType(source, R.id.app_item_live_top_line, "field 'app_item_live_top_line'", LinearLayout.class);
    target.fragment_center_wallet_erdar = Utils.findRequiredViewAsType(source, R.id.fragment_center_wallet_erdar, "field 'fragment_center_wallet_erdar'", ConstraintLayout.class);
    target.fragment_center_history_erdar = Utils.findRequiredViewAsType(source, R.id.fragment_center_history_erdar, "field 'fragment_center_history_erdar'", ConstraintLayout.class);
    target.fragment_center_setting_erdar = Utils.findRequiredViewAsType(source, R.id.fragment_center_setting_erdar, "field 'fragment_center_setting_erdar'", ConstraintLayout.class);
    target.cl_items = Utils.findRequiredViewAsType(source, R.id.cl_items, "field 'cl_items'", ConstraintLayout.class);
    target.fragment_center_is_mic = Utils.findRequiredViewAsType(source, R.id.fragment_center_is_mic, "field 'fragment_center_is_mic'", ConstraintLayout.class);
    target.fragment_center_live = Utils.findRequiredViewAsType(source, R.id.fragment_center_live, "field 'fragment_center_live'", ConstraintLayout.class);
    target.fragment_center_fans_follow = Utils.findRequiredViewAsType(source, R.id.fragment_center_fans_follow, "field 'fragment_center_fans_follow'", ConstraintLayout.class);
    target.fragment_center_income = Utils.findRequiredViewAsType(source, R.id.fragment_center_income, "field 'fragment_center_income'", ConstraintLayout.class);
    target.fragment_center_wallet = Utils.findRequiredViewAsType(source, R.id.fragment_center_wallet, "field 'fragment_center_wallet'", ConstraintLayout.class);
    target.fragment_center_history = Utils.findRequiredViewAsType(source, R.id.fragment_center_history, "field 'fragment_center_history'", ConstraintLayout.class);
    target.fragment_center_setting = Utils.findRequiredViewAsType(source, R.id.fragment_center_setting, "field 'fragment_center_setting'", ConstraintLayout.class);
    target.fragment_center_income_check = Utils.findRequiredViewAsType(source, R.id.fragment_center_income_check, "field 'fragment_center_income_check'", ConstraintLayout.class);
    target.tv_fragment_center_is_mic = Utils.findRequiredViewAsType(source, R.id.tv_fragment_center_is_mic, "field 'tv_fragment_center_is_mic'", TextView.class);
    target.iv_fragment_center_is_mic = Utils.findRequiredViewAsType(source, R.id.iv_fragment_center_is_mic, "field 'iv_fragment_center_is_mic'", ImageView.class);
    target.clHeader = Utils.findRequiredViewAsType(source, R.id.cl_header, "field 'clHeader'", CircleImageView.class);
    // The live bar's child views are found here by searching the whole source.
    // MineFragment.initClickListeners later reassigns the same fields by searching only inside
    // app_item_live_top_bar.
    target.tvBarLive = Utils.findRequiredViewAsType(source, R.id.tv_bar_live, "field 'tvBarLive'", TextView.class);
    // viewLivebarLeft and vewLivebarRight are declared as plain View, so no cast type is passed
    // for these two lookups.
    target.viewLivebarLeft = Utils.findRequiredView(source, R.id.view_livebar_left, "field 'viewLivebarLeft'");
    target.flLiveBar = Utils.findRequiredViewAsType(source, R.id.fl_live_bar, "field 'flLiveBar'", FlexboxLayout.class);
    target.vewLivebarRight = Utils.findRequiredView(source, R.id.vew_livebar_right, "field 'vewLivebarRight'");
    target.llLiveBar = Utils.findRequiredViewAsType(source, R.id.ll_live_bar, "field 'llLiveBar'", LinearLayout.class);
    target.hsv_can_click = Utils.findRequiredViewAsType(source, R.id.hsv_can_click, "field 'hsv_can_click'", MyHorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second call to unbind on the same instance throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that the check above catches any repeated call.
    this.target = null;

    // Each field the constructor filled is set to null, so the fragment no longer references these
    // views. Code that reads them after this point gets null until the views are bound again.
    target.app_center_name = null;
    target.tv_app_center_gender_age = null;
    target.iv_app_center_gender = null;
    target.app_icon_edit = null;
    target.cl_erdar_items = null;
    target.fragment_center_follow = null;
    target.app_item_live_top_bar = null;
    target.app_item_live_top_line = null;
    target.fragment_center_wallet_erdar = null;
    target.fragment_center_history_erdar = null;
    target.fragment_center_setting_erdar = null;
    target.cl_items = null;
    target.fragment_center_is_mic = null;
    target.fragment_center_live = null;
    target.fragment_center_fans_follow = null;
    target.fragment_center_income = null;
    target.fragment_center_wallet = null;
    target.fragment_center_history = null;
    target.fragment_center_setting = null;
    target.fragment_center_income_check = null;
    target.tv_fragment_center_is_mic = null;
    target.iv_fragment_center_is_mic = null;
    target.clHeader = null;
    target.tvBarLive = null;
    target.viewLivebarLeft = null;
    target.flLiveBar = null;
    target.vewLivebarRight = null;
    target.llLiveBar = null;
    target.hsv_can_click = null;
  }
}
