package com.health.liaoyu;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the image pager and the position label of ImgPreviewActivity from the root view; a missing
 * or mistyped view fails through Utils, and unbind nulls both fields.
 */
public class ImgPreviewActivity_ViewBinding implements Unbinder {
  private ImgPreviewActivity target;

  public ImgPreviewActivity_ViewBinding(ImgPreviewActivity target, View source) {
    this.target = target;

    target.imgPager = Utils.findRequiredViewAsType(source, R.id.pager_img, "field 'imgPager'", ViewPager.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
  }

  @Override
  public void unbind() {
    ImgPreviewActivity target = this.target;
    // Unbinding is allowed once; the second call throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPager = null;
    target.tvPosition = null;
  }
}
