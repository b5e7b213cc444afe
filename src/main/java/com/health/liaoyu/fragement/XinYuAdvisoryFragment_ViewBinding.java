/*
 * Looks up five views under a source view by resource id, checks each one's type, and stores them
 * on a XinYuAdvisoryFragment; unbind later sets those same fields back to null. No click handlers
 * are attached, so unbinding only has to clear fields. unbind is valid only after the constructor
 * has run, and only once per binding.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.R;

public class XinYuAdvisoryFragment_ViewBinding implements Unbinder {
  private XinYuAdvisoryFragment target;

  public XinYuAdvisoryFragment_ViewBinding(XinYuAdvisoryFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup throw, so construction fails early
    // rather than leaving a null field.
    target.listRecomm = Utils.findRequiredViewAsType(source, R.id.list_recomm, "field 'listRecomm'", IRecyclerView.class);
    target.openChatLayout = Utils.findRequiredViewAsType(source, R.id.openChatLayout, "field 'openChatLayout'", RelativeLayout.class);
    target.ivChatBG = Utils.findRequiredViewAsType(source, R.id.iv_chatBG, "field 'ivChatBG'", ImageView.class);
    target.ivCall = Utils.findRequiredViewAsType(source, R.id.iv_call, "field 'ivCall'", ImageView.class);
    target.tvOpenChat = Utils.findRequiredViewAsType(source, R.id.tv_openChat, "field 'tvOpenChat'", TextView.class);
  }

  @Override
  public void unbind() {
    XinYuAdvisoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listRecomm = null;
    target.openChatLayout = null;
    target.ivChatBG = null;
    target.ivCall = null;
    target.tvOpenChat = null;
  }
}
