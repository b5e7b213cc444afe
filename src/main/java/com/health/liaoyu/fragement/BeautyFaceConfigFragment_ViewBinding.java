/*
 * Assigns the BindView fields of BeautyFaceConfigFragment from views found by id in the inflated
 * layout, and clears them again in unbind. The constructor runs when ButterKnife.bind is called
 * with the fragment and its view.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.R;

public class BeautyFaceConfigFragment_ViewBinding implements Unbinder {
  private BeautyFaceConfigFragment target;

  public BeautyFaceConfigFragment_ViewBinding(BeautyFaceConfigFragment target, View source) {
    this.target = target;

    // save is taken as a plain View, while the others are checked against SeekBar or TextView; a
    // missing id makes the lookup throw, naming the quoted field.
    target.save = Utils.findRequiredView(source, R.id.save, "field 'save'");
    target.seekMeibai = Utils.findRequiredViewAsType(source, R.id.seek_meibai, "field 'seekMeibai'", SeekBar.class);
    target.meibaiTv = Utils.findRequiredViewAsType(source, R.id.meibai_value, "field 'meibaiTv'", TextView.class);
    target.seekMopi = Utils.findRequiredViewAsType(source, R.id.seek_mopi, "field 'seekMopi'", SeekBar.class);
    target.mopiTv = Utils.findRequiredViewAsType(source, R.id.mopi_value, "field 'mopiTv'", TextView.class);
    target.seekBaohe = Utils.findRequiredViewAsType(source, R.id.seek_baohe, "field 'seekBaohe'", SeekBar.class);
    target.baoheTv = Utils.findRequiredViewAsType(source, R.id.baohe_value, "field 'baoheTv'", TextView.class);
    target.seekFennen = Utils.findRequiredViewAsType(source, R.id.seek_fennen, "field 'seekFennen'", SeekBar.class);
    target.fennenTv = Utils.findRequiredViewAsType(source, R.id.fennen_value, "field 'fennenTv'", TextView.class);
  }

  @Override
  public void unbind() {
    BeautyFaceConfigFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.save = null;
    target.seekMeibai = null;
    target.meibaiTv = null;
    target.seekMopi = null;
    target.mopiTv = null;
    target.seekBaohe = null;
    target.baoheTv = null;
    target.seekFennen = null;
    target.fennenTv = null;
  }
}
