/*
 * Connects the five views of FreeCouponResultActivity to its fields by id, and unbind clears them
 * again. The target reference doubles as the bound flag, so unbind works once and throws on a
 * second call.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FreeCouponResultActivity_ViewBinding implements Unbinder {
    private FreeCouponResultActivity target;

    public FreeCouponResultActivity_ViewBinding(FreeCouponResultActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field in its message, when the id is missing
        // or the view has another type.
        target.itemLayout = Utils.findRequiredViewAsType(source, R.id.itemLayout, "field 'itemLayout'", RelativeLayout.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.ivResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'ivResult'", ImageView.class);
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
        target.btnAsk = Utils.findRequiredViewAsType(source, R.id.btn_ask, "field 'btnAsk'", Button.class);
    }

    @Override
    public void unbind() {
        FreeCouponResultActivity target = this.target;
        // The target is nulled before the fields, so a repeated unbind fails fast instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemLayout = null;
        target.ivClose = null;
        target.ivResult = null;
        target.tvResult = null;
        target.btnAsk = null;
    }
}
