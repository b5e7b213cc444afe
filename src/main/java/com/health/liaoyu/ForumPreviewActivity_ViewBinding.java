/*
 * Binds ForumPreviewActivity's image pager and position label from the inflated layout, and
 * releases them on unbind. Required lookups throw when a view is missing or has the wrong type,
 * and unbind may run only once.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ForumPreviewActivity_ViewBinding implements Unbinder {
  private ForumPreviewActivity target;

  public ForumPreviewActivity_ViewBinding(ForumPreviewActivity target, View source) {
    this.target = target;

    target.imgPager = Utils.findRequiredViewAsType(source, R.id.pager_img, "field 'imgPager'", ViewPager.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
  }

  @Override
  public void unbind() {
    ForumPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to the pager and label after
    // unbinding.
    target.imgPager = null;
    target.tvPosition = null;
  }
}
