/*
 * Binds the activity's @BindView fields to views found under a root view and clears them on
 * unbind. The constructor finds each id, checks the view's class and writes it into the
 * package-visible field. After a single unbind every field it set is null, and the binding refuses
 * to unbind again.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class TarotAskActivity_ViewBinding implements Unbinder {
  /**
   * Set while bindings are live; null after unbind, which is how a repeat call is detected.
   */
  private TarotAskActivity target;

  public TarotAskActivity_ViewBinding(TarotAskActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the id is missing under source or the view is of
    // another class, with the field named in the message; animAction must be a LottieAnimationView
    // and actionLayout a RelativeLayout.
    target.textViewFirst = Utils.findRequiredViewAsType(source, R.id.tv_first, "field 'textViewFirst'", TextView.class);
    target.textViewSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'textViewSecond'", TextView.class);
    target.textViewThird = Utils.findRequiredViewAsType(source, R.id.tv_third, "field 'textViewThird'", TextView.class);
    target.imageViewFirst = Utils.findRequiredViewAsType(source, R.id.iv_tarot_first, "field 'imageViewFirst'", ImageView.class);
    target.imageViewSecond = Utils.findRequiredViewAsType(source, R.id.iv_tarot_second, "field 'imageViewSecond'", ImageView.class);
    target.imageViewThird = Utils.findRequiredViewAsType(source, R.id.iv_tarot_third, "field 'imageViewThird'", ImageView.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'editContent'", EditText.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_tarot_ask, "field 'tvAction'", TextView.class);
    target.animAction = Utils.findRequiredViewAsType(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    TarotAskActivity target = this.target;
    // Calling unbind twice throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once cleared, every one of these fields reads null in the activity.
    target.textViewFirst = null;
    target.textViewSecond = null;
    target.textViewThird = null;
    target.imageViewFirst = null;
    target.imageViewSecond = null;
    target.imageViewThird = null;
    target.editContent = null;
    target.tvAction = null;
    target.animAction = null;
    target.actionLayout = null;
    target.rootLayout = null;
    target.tvHint = null;
    target.ivBack = null;
  }
}
