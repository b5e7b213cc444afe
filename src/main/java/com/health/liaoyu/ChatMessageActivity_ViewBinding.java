/*
 * ButterKnife binding for ChatMessageActivity. It fills the three view fields from the source view
 * and throws if a view is missing or has the wrong type. unbind sets those fields back to null,
 * and only the first call succeeds.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChatMessageActivity_ViewBinding implements Unbinder {
  private ChatMessageActivity target;

  public ChatMessageActivity_ViewBinding(ChatMessageActivity target, View source) {
    this.target = target;

    target.historyLayout = Utils.findRequiredViewAsType(source, R.id.historyLayout, "field 'historyLayout'", LinearLayout.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatarLayout, "field 'avatarLayout'", LinearLayout.class);
    target.tvChatTitle = Utils.findRequiredViewAsType(source, R.id.tv_chatTitle, "field 'tvChatTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageActivity target = this.target;
    // Clearing target right after this check makes any later unbind throw instead of nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historyLayout = null;
    target.avatarLayout = null;
    target.tvChatTitle = null;
  }
}
