/*
 * Binds the three @BindView fields of LiveBarrageFragment from the given root view, throwing if a
 * view is missing or of the wrong type. unbind nulls the same fields.
 */
package com.health.liaoyu.app.ui.fragment.live;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.R;

public class LiveBarrageFragment_ViewBinding implements Unbinder {
  private LiveBarrageFragment target;

  public LiveBarrageFragment_ViewBinding(LiveBarrageFragment target, View source) {
    this.target = target;

    target.tvBg = Utils.findRequiredViewAsType(source, R.id.tv_bg, "field 'tvBg'", TextView.class);
    target.tvSwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tvSwitch'", TextView.class);
    target.rlActionRight = Utils.findRequiredViewAsType(source, R.id.rl_action_right, "field 'rlActionRight'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LiveBarrageFragment target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBg = null;
    target.tvSwitch = null;
    target.rlActionRight = null;
  }
}
