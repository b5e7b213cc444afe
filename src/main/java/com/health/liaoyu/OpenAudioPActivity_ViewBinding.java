/*
 * Connects the views of an OpenAudioPActivity layout to the activity's fields and later releases
 * them. The constructor must run once with the inflated root before the fields are used. unbind
 * clears the target and every field so the views are no longer held.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OpenAudioPActivity_ViewBinding implements Unbinder {
  private OpenAudioPActivity target;

  /**
   * Each lookup searches source by id and casts the view to the given type. The quoted field name
   * appears in the error raised when a view is absent.
   */
  public OpenAudioPActivity_ViewBinding(OpenAudioPActivity target, View source) {
    this.target = target;

    target.ivBackgroundBlue = Utils.findRequiredViewAsType(source, R.id.iv_background_blue, "field 'ivBackgroundBlue'", ImageView.class);
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", ImageView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvGo = Utils.findRequiredViewAsType(source, R.id.tv_go, "field 'tvGo'", TextView.class);
    target.rlRedbagLayout = Utils.findRequiredViewAsType(source, R.id.rl_redbag_layout, "field 'rlRedbagLayout'", RelativeLayout.class);
    target.rlBg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rlBg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    OpenAudioPActivity target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackgroundBlue = null;
    target.tvClose = null;
    target.tvHint = null;
    target.tvTime = null;
    target.tvCancel = null;
    target.tvGo = null;
    target.rlRedbagLayout = null;
    target.rlBg = null;
  }
}
