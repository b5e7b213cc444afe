/*
 * Fills eight view fields of a XinYuMyQAFragment from a source view, matching each view by
 * resource id and required type, and clears them again in unbind. No listeners are registered. The
 * binding's only state is the fragment reference, which unbind nulls first so that a second call
 * throws.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.R;

public class XinYuMyQAFragment_ViewBinding implements Unbinder {
  private XinYuMyQAFragment target;

  public XinYuMyQAFragment_ViewBinding(XinYuMyQAFragment target, View source) {
    this.target = target;

    // Each required lookup throws when the id is absent or the view has another type. The layout
    // must therefore contain all eight views, including the select-all check box and the cancel
    // and delete text views.
    target.irvCommon = Utils.findRequiredViewAsType(source, R.id.irv_common, "field 'irvCommon'", IRecyclerView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.floatingImg = Utils.findRequiredViewAsType(source, R.id.floatingIcon, "field 'floatingImg'", ImageView.class);
    target.ivRecuritClose = Utils.findRequiredViewAsType(source, R.id.iv_recurit_close, "field 'ivRecuritClose'", ImageView.class);
    target.rlBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'rlBottomLayout'", RelativeLayout.class);
    target.checkBoxSelectAll = Utils.findRequiredViewAsType(source, R.id.selectAll, "field 'checkBoxSelectAll'", CheckBox.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'tvCancel'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'tvDelete'", TextView.class);
  }

  @Override
  public void unbind() {
    XinYuMyQAFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first marks the binding as spent; the assignments below then stop the
    // fragment from holding these views.
    this.target = null;

    target.irvCommon = null;
    target.tvCount = null;
    target.floatingImg = null;
    target.ivRecuritClose = null;
    target.rlBottomLayout = null;
    target.checkBoxSelectAll = null;
    target.tvCancel = null;
    target.tvDelete = null;
  }
}
