/*
 * Binds a homepage screen's recycler view, title bar parts and action area into a
 * HomepageActivity, and routes taps on the back icon and the edit button to doFinish and gotoEdit.
 * The constructor finds and casts each view under the root and keeps the two clickable ones in its
 * own fields. unbind nulls every activity field it set and removes both listeners. Construction
 * must precede unbind, which throws on a second call.
 */
package com.health.liaoyu.app.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.R;

public class HomepageActivity_ViewBinding implements Unbinder {
  private HomepageActivity target;

  /**
   * The same view that is stored as target.ivBack, kept so unbind can detach its listener.
   */
  private View ivBackView;

  /**
   * The same view that is stored as target.editInfoBtn, kept for the same reason.
   */
  private View editInfoView;

  public HomepageActivity_ViewBinding(final HomepageActivity target, View view) {
    this.target = target;

    View view1;
    target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", IRecyclerView.class);
    target.actionImg = Utils.findRequiredViewAsType(view, R.id.iv_action, "field 'actionImg'", ImageView.class);
    // The view is found once, cast for the field and reused for the listener, so the field and the
    // clickable view are the same object.
    view1 = Utils.findRequiredView(view, com.health.liaoyu.R.id.iv_back, "field 'ivBack' and method 'doFinish'");
    target.ivBack = Utils.castView(view1, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view1;
    // Debounced, so a quick double tap on back calls doFinish only once.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doFinish(); 
      }
    });
    view1 = Utils.findRequiredView(view, R.id.editInfoBtn, "field 'editInfoBtn' and method 'gotoEdit'");
    target.editInfoBtn = Utils.castView(view1, R.id.editInfoBtn, "field 'editInfoBtn'", TextView.class);
    editInfoView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoEdit(); 
      }
    });
    // The remaining views have no handlers and are only found, cast and stored in the activity.
    target.titleLayout = Utils.findRequiredViewAsType(view, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.actionLayout = Utils.findRequiredViewAsType(view, R.id.actionLayout, "field 'actionLayout'", LinearLayout.class);
    target.tvLeft = Utils.findRequiredViewAsType(view, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivTitleBG = Utils.findRequiredViewAsType(view, R.id.iv_titleBG, "field 'ivTitleBG'", ImageView.class);
    target.user_hame = Utils.findRequiredViewAsType(view, R.id.user_hame, "field 'user_hame'", TextView.class);
  }

  @Override
  public void unbind() {
    HomepageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields are cleared, so a repeated unbind throws above.
    this.target = null;

    target.recyclerView = null;
    target.actionImg = null;
    target.ivBack = null;
    target.editInfoBtn = null;
    target.titleLayout = null;
    target.actionLayout = null;
    target.tvLeft = null;
    target.tvRight = null;
    target.ivTitleBG = null;
    target.user_hame = null;

    // The listeners are removed so that taps on the detached views no longer reach doFinish or
    // gotoEdit.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    editInfoView.setOnClickListener(null);
    editInfoView = null;
  }
}
