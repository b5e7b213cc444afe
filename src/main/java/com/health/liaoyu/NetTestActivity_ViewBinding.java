/*
 * Binds NetTestActivity's image, arrow, message and send views by id, and wires the send button so
 * its clicks reach sendReport with the view cast to Button. unbind undoes both and may run only
 * once.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NetTestActivity_ViewBinding implements Unbinder {
    private NetTestActivity target;
    /**
     * Held separately so unbind can still remove the click listener after the target's fields are
     * nulled.
     */
    private View sendButtonView;

    public NetTestActivity_ViewBinding(NetTestActivity target, View view) {
        this.target = target;
        target.img = Utils.findRequiredViewAsType(view, R.id.img, "field 'img'", ImageView.class);
        target.imgArrow = Utils.findRequiredViewAsType(view, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
        target.msg = Utils.findRequiredViewAsType(view, R.id.msg, "field 'msg'", TextView.class);
        View btnView = Utils.findRequiredView(view, R.id.send, "field 'btnSend' and method 'sendReport'");
        target.btnSend = Utils.castView(btnView, R.id.send, "field 'btnSend'", Button.class);
        sendButtonView = btnView;
        // The debouncing listener ignores a quick repeat click, so a double tap calls sendReport
        // once.
        btnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.sendReport(Utils.castParam(doClick, "doClick", 0, "sendReport", 0, Button.class));
            }
        });
    }

    @Override
    public void unbind() {
        NetTestActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.img = null;
        target.imgArrow = null;
        target.msg = null;
        target.btnSend = null;

        // Removing the listener stops later clicks from calling into the unbound activity.
        sendButtonView.setOnClickListener(null);
        sendButtonView = null;
    }
}
