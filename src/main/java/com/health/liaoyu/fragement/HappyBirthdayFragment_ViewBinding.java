/*
 * Butter Knife binding for HappyBirthdayFragment. The constructor looks up each view by id in the
 * source view and assigns it to the matching fragment field, cast to the expected type. unbind
 * nulls every one of those fields and drops the fragment reference, so a second unbind throws. The
 * constructor must run after the layout holding these ids is inflated, and unbind must come before
 * the fields are used again with a new view.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.health.liaoyu.R;
import com.health.liaoyu.view.MyAutoSwitchPager;
import com.health.liaoyu.view.MyListView;
import com.kf5.sdk.im.widget.CircleImageView;

public class HappyBirthdayFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. Null means unbind has already run.
   */
  private HappyBirthdayFragment target;

  @UiThread
  public HappyBirthdayFragment_ViewBinding(HappyBirthdayFragment target, View source) {
    this.target = target;

    // Uses the fully qualified R, the same class as the imported one.
    target.avatar = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.avatar2 = Utils.findRequiredViewAsType(source, R.id.avatar2, "field 'avatar2'", CircleImageView.class);
    target.ivHeadwear = Utils.findRequiredViewAsType(source, R.id.iv_headwear, "field 'ivHeadwear'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivBirth = Utils.findRequiredViewAsType(source, R.id.iv_birth, "field 'ivBirth'", ImageView.class);
    target.tvDayLabel = Utils.findRequiredViewAsType(source, R.id.tv_dayLabel, "field 'tvDayLabel'", TextView.class);
    target.tvAstro = Utils.findRequiredViewAsType(source, R.id.tv_astro, "field 'tvAstro'", TextView.class);
    target.tvWishMsg = Utils.findRequiredViewAsType(source, R.id.tv_wishMsg, "field 'tvWishMsg'", TextView.class);
    target.tvWish = Utils.findRequiredViewAsType(source, R.id.tv_wish, "field 'tvWish'", TextView.class);
    target.tvWishInfo = Utils.findRequiredViewAsType(source, R.id.tv_wishInfo, "field 'tvWishInfo'", TextView.class);
    // The lookups run in sequence and are independent, so their order matters only for which
    // missing view is reported first.
    target.flexbox = Utils.findRequiredViewAsType(source, R.id.flexbox, "field 'flexbox'", FlexboxLayout.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", TextView.class);
    target.redpacketLayout = Utils.findRequiredViewAsType(source, R.id.redpacketLayout, "field 'redpacketLayout'", RelativeLayout.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
    target.cakeLayout = Utils.findRequiredViewAsType(source, R.id.cakeLayout, "field 'cakeLayout'", RelativeLayout.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.shareLayout, "field 'shareLayout'", LinearLayout.class);
    target.birthWish = Utils.findRequiredViewAsType(source, R.id.birthWish, "field 'birthWish'", LinearLayout.class);
    target.listWish = Utils.findRequiredViewAsType(source, R.id.list_wish, "field 'listWish'", MyListView.class);
    target.listMovement = Utils.findRequiredViewAsType(source, R.id.list_movement, "field 'listMovement'", MyListView.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatarLayout, "field 'avatarLayout'", FrameLayout.class);
    target.userLayout = Utils.findRequiredViewAsType(source, R.id.userLayout, "field 'userLayout'", LinearLayout.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.movementTitle = Utils.findRequiredViewAsType(source, R.id.movementTitle, "field 'movementTitle'", FrameLayout.class);
    target.ivHongbao = Utils.findRequiredViewAsType(source, R.id.iv_hongbao, "field 'ivHongbao'", ImageView.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
    target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.banner_layout, "field 'bannerLayout'", RelativeLayout.class);
    // The banner and its indicator row are bound like any other view; nothing here links them.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", MyAutoSwitchPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HappyBirthdayFragment target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the cleared state is recorded from here on.
    this.target = null;

    // Nulling each field releases the fragment's references to the views bound above, one field
    // for each lookup in the constructor.
    target.avatar = null;
    target.avatar2 = null;
    target.ivHeadwear = null;
    target.tvName = null;
    target.ivBirth = null;
    target.tvDayLabel = null;
    target.tvAstro = null;
    target.tvWishMsg = null;
    target.tvWish = null;
    target.tvWishInfo = null;
    target.flexbox = null;
    target.tvChange = null;
    target.redpacketLayout = null;
    target.cardLayout = null;
    target.cakeLayout = null;
    target.shareLayout = null;
    target.birthWish = null;
    target.listWish = null;
    target.listMovement = null;
    target.avatarLayout = null;
    target.userLayout = null;
    target.ivShare = null;
    target.movementTitle = null;
    target.ivHongbao = null;
    target.tvShare = null;
    target.bannerLayout = null;
    target.banner = null;
    target.indicator = null;
  }
}
