/*
 * Fills the wallet payment activity's view fields from views found under a source view, and clears
 * them again on unbind. The constructor looks up fourteen views by id. Each one must be present
 * and of the stated class, or ButterKnife's lookup throws an exception. unbind then sets the same
 * fourteen fields to null.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.view.PayPsdInputView;

public class WalletPayActivity_ViewBinding implements Unbinder {
    /**
     * Held only between binding and unbind; a null value marks that unbind has already run.
     */
    private WalletPayActivity target;

    public WalletPayActivity_ViewBinding(WalletPayActivity target, View source) {
        this.target = target;

        // The quoted field name is used in the exception message when the view is missing or has a
        // different class.
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
        target.passLayout = Utils.findRequiredViewAsType(source, R.id.passLayout, "field 'passLayout'", LinearLayout.class);
        target.tvForget = Utils.findRequiredViewAsType(source, R.id.tv_forget, "field 'tvForget'", TextView.class);
        target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
        target.payLayout = Utils.findRequiredViewAsType(source, R.id.payLayout, "field 'payLayout'", RelativeLayout.class);
        target.inputPwd = Utils.findRequiredViewAsType(source, R.id.input_pwd, "field 'inputPwd'", PayPsdInputView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        target.tvLess = Utils.findRequiredViewAsType(source, R.id.tv_less, "field 'tvLess'", TextView.class);
        target.pwdLayout = Utils.findRequiredViewAsType(source, R.id.pwdLayout, "field 'pwdLayout'", RelativeLayout.class);
        target.lessPayLayout = Utils.findRequiredViewAsType(source, R.id.lessPayLayout, "field 'lessPayLayout'", LinearLayout.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
    }

    @Override
    public void unbind() {
        WalletPayActivity target = this.target;
        // A second unbind call fails loudly instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so this object no longer keeps the activity reachable.
        this.target = null;

        target.ivClose = null;
        target.tvValue = null;
        target.tvBalance = null;
        target.passLayout = null;
        target.tvForget = null;
        target.btnAction = null;
        target.payLayout = null;
        target.inputPwd = null;
        target.tvInfo = null;
        target.tvLess = null;
        target.pwdLayout = null;
        target.lessPayLayout = null;
        target.tvCancel = null;
        target.tvOpen = null;
    }
}
