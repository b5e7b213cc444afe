/*
 * Connects the activity's @BindView fields to views found under a given root view, and clears them
 * again on unbind. The constructor looks up each id, checks its class and stores the view straight
 * into the package-visible fields. unbind may run only once, after which every field it set is
 * null.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.view.MyListView;

public class TarotAskABTestActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind; null marks the bindings as cleared.
   */
  private TarotAskABTestActivity target;

  public TarotAskABTestActivity_ViewBinding(TarotAskABTestActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once when the id is absent under source or the view has
    // another class, naming the field in its message; for example actionLayout must be a
    // ConstraintLayout and listExp a MyListView.
    target.textViewFirst = Utils.findRequiredViewAsType(source, R.id.tv_first, "field 'textViewFirst'", TextView.class);
    target.textViewSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'textViewSecond'", TextView.class);
    target.textViewThird = Utils.findRequiredViewAsType(source, R.id.tv_third, "field 'textViewThird'", TextView.class);
    target.imageViewFirst = Utils.findRequiredViewAsType(source, R.id.iv_tarot_first, "field 'imageViewFirst'", ImageView.class);
    target.imageViewSecond = Utils.findRequiredViewAsType(source, R.id.iv_tarot_second, "field 'imageViewSecond'", ImageView.class);
    target.imageViewThird = Utils.findRequiredViewAsType(source, R.id.iv_tarot_third, "field 'imageViewThird'", ImageView.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'editContent'", EditText.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_tarot_ask, "field 'tvAction'", TextView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", ConstraintLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.listExp = Utils.findRequiredViewAsType(source, R.id.list_exp, "field 'listExp'", MyListView.class);
  }

  @Override
  public void unbind() {
    TarotAskABTestActivity target = this.target;
    // A second unbind throws rather than repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity must not touch these fields; each now reads null.
    target.textViewFirst = null;
    target.textViewSecond = null;
    target.textViewThird = null;
    target.imageViewFirst = null;
    target.imageViewSecond = null;
    target.imageViewThird = null;
    target.editContent = null;
    target.tvAction = null;
    target.actionLayout = null;
    target.rootLayout = null;
    target.tvHint = null;
    target.ivBack = null;
    target.listExp = null;
  }
}
