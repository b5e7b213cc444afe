/*
 * Binds the image pager and the position counter into a ForumPreviewActivity, and nulls them on
 * unbind. No listeners are set here, because the activity wires the pager itself.
 */
package com.health.liaoyu.app.ui.activity.user;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.R;

public class ForumPreviewActivity_ViewBinding implements Unbinder {
  private ForumPreviewActivity target;

  public ForumPreviewActivity_ViewBinding(ForumPreviewActivity target, View view) {
    this.target = target;

    // Throws if either id is missing from the inflated layout or has a different view type.
    target.imgPager = Utils.findRequiredViewAsType(view, R.id.pager_img, "field 'imgPager'", ViewPager.class);
    target.tvPosition = Utils.findRequiredViewAsType(view, R.id.tv_position, "field 'tvPosition'", TextView.class);
  }

  @Override
  public void unbind() {
    ForumPreviewActivity target = this.target;
    // unbind may run once; the cleared target makes any later call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPager = null;
    target.tvPosition = null;
  }
}
