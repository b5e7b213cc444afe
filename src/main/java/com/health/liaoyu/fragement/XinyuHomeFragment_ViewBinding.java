/*
 * Connects a XinyuHomeFragment to views under a source view. Twelve views are looked up by
 * resource id, type-checked and stored in fragment fields, and five of them get debounced click
 * listeners that call fragment methods. Those five views are also kept in this binding, so unbind
 * can detach their listeners after the fragment's fields are nulled. The constructor must run
 * before unbind, and unbind works only once; a second call throws.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.health.liaoyu.R;

public class XinyuHomeFragment_ViewBinding implements Unbinder {
  private XinyuHomeFragment target;

  /**
   * The five View fields starting here mirror the clickable views so that unbind can still reach
   * them after clearing the fragment fields. Each one is non-null only between construction and
   * unbind.
   */
  private View ivAdd;

  private View rlMq;

  private View message;

  private View chatAction;

  private View noInternetLayout;

  public XinyuHomeFragment_ViewBinding(final XinyuHomeFragment target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // Clickable views are fetched untyped first, so the same instance is both cast into the
    // fragment field and given the listener; a missing id or a wrong type throws.
    view = Utils.findRequiredView(source, R.id.add, "field 'ivAdd' and method 'showAction'");
    target.ivAdd = Utils.castView(view, R.id.add, "field 'ivAdd'", ImageView.class);
    ivAdd = view;
    // Each listener captures the final target parameter rather than this.target, so it keeps
    // calling the fragment until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.showAction();
      }
    });
    target.msgHint = Utils.findRequiredViewAsType(source, R.id.msgHint, "field 'msgHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_mq, "field 'rlMq' and method 'gotoUserQuestion'");
    target.rlMq = Utils.castView(view, R.id.rl_mq, "field 'rlMq'", RelativeLayout.class);
    rlMq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.gotoUserQuestion();
      }
    });
    target.tvMyQuestion = Utils.findRequiredViewAsType(source, R.id.tv_my_question, "field 'tvMyQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'gotoMessage'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", RelativeLayout.class);
    message = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.gotoMessage();
      }
    });
    target.ivLingdang = Utils.findRequiredViewAsType(source, R.id.iv_lingdang, "field 'ivLingdang'", ImageView.class);
    target.tvReddot = Utils.findRequiredViewAsType(source, R.id.tv_reddot, "field 'tvReddot'", TextView.class);
    // The field and the handler method share the name chatAction: the cast result fills the field,
    // and the listener calls the method.
    view = Utils.findRequiredView(source, R.id.chat_action, "field 'chatAction' and method 'chatAction'");
    target.chatAction = Utils.castView(view, R.id.chat_action, "field 'chatAction'", ImageView.class);
    chatAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.chatAction();
      }
    });
    // A click anywhere on the no-internet layout itself calls retryInternet, so the whole panel
    // acts as the retry control.
    view = Utils.findRequiredView(source, R.id.noInternetLayout, "field 'noInternetLayout' and method 'retryInternet'");
    target.noInternetLayout = Utils.castView(view, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
    noInternetLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.retryInternet();
      }
    });
    target.ivMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'ivMessage'", ImageView.class);
  }

  @Override
  public void unbind() {
    XinyuHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw at the check above, instead of reaching the
    // listener fields below, which are already null after the first pass.
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.ivAdd = null;
    target.msgHint = null;
    target.rlMq = null;
    target.tvMyQuestion = null;
    target.message = null;
    target.ivLingdang = null;
    target.tvReddot = null;
    target.chatAction = null;
    target.noInternetLayout = null;
    target.ivMessage = null;

    // Listeners are removed in the same order they were set. Each view holds an anonymous listener
    // that captured the fragment, so skipping this step would leave the views referencing it.
    ivAdd.setOnClickListener(null);
    ivAdd = null;
    rlMq.setOnClickListener(null);
    rlMq = null;
    message.setOnClickListener(null);
    message = null;
    chatAction.setOnClickListener(null);
    chatAction = null;
    noInternetLayout.setOnClickListener(null);
    noInternetLayout = null;
  }
}
