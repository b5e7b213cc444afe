/*
 * Fills SetEmotionActivity's three view fields from the source view by id and type, and sets them
 * back to null on unbind. findRequiredViewAsType throws when a bound id is absent from the layout.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SetEmotionActivity_ViewBinding implements Unbinder {
  private SetEmotionActivity target;

  public SetEmotionActivity_ViewBinding(SetEmotionActivity target, View source) {
    this.target = target;

    target.tvEmotion = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_emotion, "field 'tvEmotion'", TextView.class);
    target.emotionLayout = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.emotionLayout, "field 'emotionLayout'", LinearLayout.class);
    target.emotionToggle = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.emotionToggle, "field 'emotionToggle'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    SetEmotionActivity target = this.target;
    // A second unbind throws because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmotion = null;
    target.emotionLayout = null;
    target.emotionToggle = null;
  }
}
