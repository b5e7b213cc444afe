/*
 * Binds four views of a XinYuQAFragment from a source view by resource id and type, and clears
 * those fields in unbind, which may be called only once.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.R;

public class XinYuQAFragment_ViewBinding implements Unbinder {
  private XinYuQAFragment target;

  public XinYuQAFragment_ViewBinding(XinYuQAFragment target, View source) {
    this.target = target;

    // A missing or wrongly typed view throws here, so the layout must hold all four ids.
    target.listQuestion = Utils.findRequiredViewAsType(source, R.id.list_question, "field 'listQuestion'", IRecyclerView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.floatingImg = Utils.findRequiredViewAsType(source, R.id.floatingIcon, "field 'floatingImg'", ImageView.class);
    target.ivRecuritClose = Utils.findRequiredViewAsType(source, R.id.iv_recurit_close, "field 'ivRecuritClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    XinYuQAFragment target = this.target;
    // Because target is nulled before the fields are cleared, a second unbind throws instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listQuestion = null;
    target.tvCount = null;
    target.floatingImg = null;
    target.ivRecuritClose = null;
  }
}
