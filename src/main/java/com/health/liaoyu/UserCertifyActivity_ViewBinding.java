/*
 * Finds the seven UserCertifyActivity views by id and assigns them to its fields. Each lookup
 * throws if the view is missing or is not of the requested type. unbind sets the same fields back
 * to null.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserCertifyActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used as the marker that bindings are gone.
   */
  private UserCertifyActivity target;

  public UserCertifyActivity_ViewBinding(UserCertifyActivity target, View source) {
    this.target = target;

    // This field uses an R.id constant. Like the other lines,
    // it follows resource renumbering.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    // Every later lookup follows the same required-view pattern, so a layout without one of these
    // ids fails when the activity binds.
    target.etCard = Utils.findRequiredViewAsType(source, R.id.et_card, "field 'etCard'", EditText.class);
    target.btnCertify = Utils.findRequiredViewAsType(source, R.id.btn_certify, "field 'btnCertify'", Button.class);
    target.tvServer = Utils.findRequiredViewAsType(source, R.id.tv_server, "field 'tvServer'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
  }

  @Override
  public void unbind() {
    UserCertifyActivity target = this.target;
    // Only one unbind is allowed; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views; the activity must not touch them after this point.
    target.etName = null;
    target.etCard = null;
    target.btnCertify = null;
    target.tvServer = null;
    target.tvInfo = null;
    target.ivClear = null;
    target.tvError = null;
  }
}
