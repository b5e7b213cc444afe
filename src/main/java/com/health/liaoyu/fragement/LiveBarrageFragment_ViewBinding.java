/*
 * Assigns tvBg, tvSwitch and rlActionRight of a LiveBarrageFragment from the inflated view by id
 * on construction, before the fragment's initSwitch uses them, and sets them back to null in
 * unbind.
 */
package com.health.liaoyu.fragement;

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
    target.rlActionRight=Utils.findRequiredViewAsType(source, R.id.rl_action_right, "field 'rlActionRight'", RelativeLayout.class);

  }

  @Override
  public void unbind() {
    LiveBarrageFragment target = this.target;
    // Only one unbind is allowed: a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBg = null;
    target.tvSwitch = null;
    target.rlActionRight = null;

  }
}
