/*
 * Connects TarotGameActivity's view fields to views in the given layout and clears them again. The
 * constructor looks up each id in source and casts it to the field's type, failing if a view is
 * missing. unbind nulls every field and its own target, so a second call throws
 * IllegalStateException.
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

public class TarotGameActivity_ViewBinding implements Unbinder {
  private TarotGameActivity target;

  public TarotGameActivity_ViewBinding(TarotGameActivity target, View source) {
    this.target = target;

    target.explainLayout = Utils.findRequiredViewAsType(source, R.id.explainLayout, "field 'explainLayout'", LinearLayout.class);
    target.animCard = Utils.findRequiredViewAsType(source, R.id.anim_card, "field 'animCard'", LottieAnimationView.class);
    target.animAction = Utils.findRequiredViewAsType(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
    target.ivTarot = Utils.findRequiredViewAsType(source, R.id.iv_tarot, "field 'ivTarot'", ImageView.class);
    target.ivAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'ivAction'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TarotGameActivity target = this.target;
    // Target is null only after an earlier unbind, so a repeated call fails here before touching
    // any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.explainLayout = null;
    target.animCard = null;
    target.animAction = null;
    target.ivTarot = null;
    target.ivAction = null;
    target.tvTitle = null;
    target.tvExplain = null;
    target.actionLayout = null;
    target.cardLayout = null;
  }
}
