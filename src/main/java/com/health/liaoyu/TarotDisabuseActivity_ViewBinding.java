/*
 * Binds twenty view fields of TarotDisabuseActivity to views found by id under the given root.
 * These include two Lottie animations, card and action views, and three card-position slots with
 * their name labels; unbind clears them all.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Holds the activity only between construction and unbind; a null value marks the binding as
 * cleared.
 */
public class TarotDisabuseActivity_ViewBinding implements Unbinder {
  private TarotDisabuseActivity target;

  /**
   * Every lookup is required: a missing id or a view of another class makes findRequiredViewAsType
   * throw, naming the field in its message.
   */
  public TarotDisabuseActivity_ViewBinding(TarotDisabuseActivity target, View source) {
    this.target = target;

    // Both animation fields expect LottieAnimationView, so the layout must declare these ids with
    // that class.
    target.animCard = Utils.findRequiredViewAsType(source, R.id.anim_card, "field 'animCard'", LottieAnimationView.class);
    target.animAction = Utils.findRequiredViewAsType(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
    target.ivTarot = Utils.findRequiredViewAsType(source, R.id.iv_tarot, "field 'ivTarot'", ImageView.class);
    target.ivAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'ivAction'", ImageView.class);
    // tv_title and iv_back are referenced through the fully qualified R of this same package, the
    // same class as the plain R used on the other lines.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    target.resultLayout = Utils.findRequiredViewAsType(source, R.id.resultLayout, "field 'resultLayout'", LinearLayout.class);
    // The three card slots are RelativeLayouts, each paired with a name TextView bound a few lines
    // below.
    target.cardPosition1 = Utils.findRequiredViewAsType(source, R.id.cardPosition1, "field 'cardPosition1'", RelativeLayout.class);
    target.cardPosition2 = Utils.findRequiredViewAsType(source, R.id.cardPosition2, "field 'cardPosition2'", RelativeLayout.class);
    target.cardPosition3 = Utils.findRequiredViewAsType(source, R.id.cardPosition3, "field 'cardPosition3'", RelativeLayout.class);
    target.tvCardName1 = Utils.findRequiredViewAsType(source, R.id.tv_cardName1, "field 'tvCardName1'", TextView.class);
    target.tvCardName2 = Utils.findRequiredViewAsType(source, R.id.tv_cardName2, "field 'tvCardName2'", TextView.class);
    target.tvCardName3 = Utils.findRequiredViewAsType(source, R.id.tv_cardName3, "field 'tvCardName3'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvChat = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'tvChat'", TextView.class);
  }

  /**
   * Clears the stored activity first, then nulls each field so the activity no longer holds its
   * views.
   */
  @Override
  public void unbind() {
    TarotDisabuseActivity target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.animCard = null;
    target.animAction = null;
    target.ivTarot = null;
    target.ivAction = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvExplain = null;
    target.actionLayout = null;
    target.cardLayout = null;
    target.tvAction = null;
    target.resultLayout = null;
    target.cardPosition1 = null;
    target.cardPosition2 = null;
    target.cardPosition3 = null;
    target.tvCardName1 = null;
    target.tvCardName2 = null;
    target.tvCardName3 = null;
    target.card = null;
    target.ivBack = null;
    target.tvChat = null;
  }
}
