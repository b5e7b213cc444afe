/*
 * Binds NumerologyInfoActivity's @BindView fields to views under a given root, and releases them
 * again under ButterKnife's Unbinder contract. The constructor looks up each field's id in source,
 * checks its type and assigns it directly to the activity's package-visible field. unbind nulls
 * every one of those fields and drops the target, so a second unbind throws IllegalStateException.
 * ButterKnife.bind in the activity's onCreate finds this class by its name.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.view.mScrollview;

import de.hdodenhof.circleimageview.CircleImageView;

public class NumerologyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a repeated call.
   */
  private NumerologyInfoActivity target;

  public NumerologyInfoActivity_ViewBinding(NumerologyInfoActivity target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife throws if the id is absent from source or the view has
    // another class, and the quoted text names the field in that error. Both R and the fully
    // qualified com.health.liaoyu.R name the same class.
    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scrollLayout, "field 'scrollLayout'", mScrollview.class);
    target.indicatorLeft = Utils.findRequiredViewAsType(source, R.id.indicatorLeft, "field 'indicatorLeft'", TextView.class);
    target.indicatorRight = Utils.findRequiredViewAsType(source, R.id.indicatorRight, "field 'indicatorRight'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_title, "field 'tv_title'", TextView.class);
    target.numerologyShip = Utils.findRequiredViewAsType(source, R.id.numerologyShip, "field 'numerologyShip'", TextView.class);
    target.numerologyDesc = Utils.findRequiredViewAsType(source, R.id.numerologyDesc, "field 'numerologyDesc'", TextView.class);
    target.contactNumerology = Utils.findRequiredViewAsType(source, R.id.contactNumerology, "field 'contactNumerology'", TextView.class);
    target.contactNumerologyName = Utils.findRequiredViewAsType(source, R.id.contactNumerologyName, "field 'contactNumerologyName'", TextView.class);
    target.meNumerology = Utils.findRequiredViewAsType(source, R.id.meNumerology, "field 'meNumerology'", TextView.class);
    target.meNumerologyName = Utils.findRequiredViewAsType(source, R.id.meNumerologyName, "field 'meNumerologyName'", TextView.class);
    target.numerologyScore = Utils.findRequiredViewAsType(source, R.id.numerologyScore, "field 'numerologyScore'", TextView.class);
    target.contactAvatar = Utils.findRequiredViewAsType(source, R.id.contactAvatar, "field 'contactAvatar'", CircleImageView.class);
    target.meAvatar = Utils.findRequiredViewAsType(source, R.id.meAvatar, "field 'meAvatar'", CircleImageView.class);
    target.tv_scoreTitle = Utils.findRequiredViewAsType(source, R.id.tv_scoreTitle, "field 'tv_scoreTitle'", TextView.class);
    target.tv_impactDesc = Utils.findRequiredViewAsType(source, R.id.tv_impactDesc, "field 'tv_impactDesc'", TextView.class);
    target.tv_impactInfo = Utils.findRequiredViewAsType(source, R.id.tv_impactInfo, "field 'tv_impactInfo'", TextView.class);
    target.tv_relationDesc = Utils.findRequiredViewAsType(source, R.id.tv_relationDesc, "field 'tv_relationDesc'", TextView.class);
    target.tv_relationInfo = Utils.findRequiredViewAsType(source, R.id.tv_relationInfo, "field 'tv_relationInfo'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // titleLine is declared as a plain View, so it needs no type check or cast.
    target.titleLine = Utils.findRequiredView(source, R.id.title_line, "field 'titleLine'");
    target.ivQR = Utils.findRequiredViewAsType(source, R.id.iv_QR, "field 'ivQR'", ImageView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.pointer = Utils.findRequiredViewAsType(source, R.id.pointer, "field 'pointer'", ImageView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NumerologyInfoActivity target = this.target;
    // The target is cleared before the fields are nulled, so a second call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every bound view field of the activity is null, so activity code running later
    // must not touch them.
    target.scrollLayout = null;
    target.indicatorLeft = null;
    target.indicatorRight = null;
    target.tv_title = null;
    target.numerologyShip = null;
    target.numerologyDesc = null;
    target.contactNumerology = null;
    target.contactNumerologyName = null;
    target.meNumerology = null;
    target.meNumerologyName = null;
    target.numerologyScore = null;
    target.contactAvatar = null;
    target.meAvatar = null;
    target.tv_scoreTitle = null;
    target.tv_impactDesc = null;
    target.tv_impactInfo = null;
    target.tv_relationDesc = null;
    target.tv_relationInfo = null;
    target.iv_back = null;
    target.iv_share = null;
    target.titleLayout = null;
    target.title = null;
    target.titleLine = null;
    target.ivQR = null;
    target.tvInfo = null;
    target.pointer = null;
    target.llContainer = null;
  }
}
