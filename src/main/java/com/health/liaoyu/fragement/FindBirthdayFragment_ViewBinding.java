/*
 * Finds fourteen views by id in the inflated root and assigns them into FindBirthdayFragment's
 * fields: text views, an arrow image, a RecyclerView, several linear layouts and several buttons.
 * No click listeners are attached here, so any click handling for these views has to be set on the
 * fields after binding. unbind nulls every one of the fourteen fields so the fragment no longer
 * holds the view tree. It works only once, because target is cleared first and a second call
 * throws.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.R;

public class FindBirthdayFragment_ViewBinding implements Unbinder {
  private FindBirthdayFragment target;

  @UiThread
  public FindBirthdayFragment_ViewBinding(FindBirthdayFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws at bind time, naming
    // the field in the message.
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.listFind = Utils.findRequiredViewAsType(source, R.id.list_find, "field 'listFind'", RecyclerView.class);
    target.addLayout = Utils.findRequiredViewAsType(source, R.id.addLayout, "field 'addLayout'", LinearLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", LinearLayout.class);
    target.btnBaike = Utils.findRequiredViewAsType(source, R.id.btn_baike, "field 'btnBaike'", Button.class);
    target.btnNumerology = Utils.findRequiredViewAsType(source, R.id.btn_numerology, "field 'btnNumerology'", Button.class);
    target.btnInvite = Utils.findRequiredViewAsType(source, R.id.btn_invite, "field 'btnInvite'", Button.class);
    target.nopowerLayout = Utils.findRequiredViewAsType(source, R.id.nopowerLayout, "field 'nopowerLayout'", LinearLayout.class);
    target.tvFind = Utils.findRequiredViewAsType(source, R.id.tv_find, "field 'tvFind'", TextView.class);
    target.tvFindText = Utils.findRequiredViewAsType(source, R.id.tv_findText, "field 'tvFindText'", TextView.class);
    target.btnPower = Utils.findRequiredViewAsType(source, R.id.btn_power, "field 'btnPower'", Button.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tipLayout, "field 'tipLayout'", LinearLayout.class);
    // The last of the fourteen fields; any view added here needs a matching null assignment in
    // unbind.
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindBirthdayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields are nulled is what makes a repeated unbind throw instead
    // of running twice.
    this.target = null;

    target.tvTip = null;
    target.ivArrow = null;
    target.listFind = null;
    target.addLayout = null;
    target.emptyLayout = null;
    target.btnBaike = null;
    target.btnNumerology = null;
    target.btnInvite = null;
    target.nopowerLayout = null;
    target.tvFind = null;
    target.tvFindText = null;
    target.btnPower = null;
    target.tipLayout = null;
    // After this the fragment's view fields are all null, so code that reads them after unbinding
    // sees null.
    target.btnAdd = null;
  }
}
