/*
 * Wires a PopupMenuDialog to its inflated layout. The constructor looks up five required views
 * into the dialog's fields and sends clicks on the cancel view to the dialog's onClick through a
 * debouncing listener. Unbind later clears those fields and the listener, and it can succeed only
 * once per binding.
 */
package com.health.liaoyu.mvvm.bgmusic.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.R;

public class PopupMenuDialog_ViewBinding implements Unbinder {
    private PopupMenuDialog target;
    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View cancelView;

    public PopupMenuDialog_ViewBinding(PopupMenuDialog target, View view) {
        this.target = target;
        // Throws if the id is absent or of another type; the string names the field in that error.
        target.mTxtTitle = Utils.findRequiredViewAsType(view, R.id.popup_menu_title, "field 'mTxtTitle'", TextView.class);
        target.mTxtSubTitle = Utils.findRequiredViewAsType(view, R.id.popup_menu_subtitle, "field 'mTxtSubTitle'", TextView.class);
        target.mImgLanState = Utils.findRequiredViewAsType(view, R.id.shared_wifi_state, "field 'mImgLanState'", AppCompatImageView.class);
        target.mTxtStateHint = Utils.findRequiredViewAsType(view, R.id.shared_wifi_state_hint, "field 'mTxtStateHint'", TextView.class);
        target.mTxtAddress = Utils.findRequiredViewAsType(view, R.id.shared_wifi_address, "field 'mTxtAddress'", TextView.class);
        View cancel = Utils.findRequiredView(view, R.id.shared_wifi_cancel, "method 'onClick'");
        this.cancelView = cancel;
        cancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        PopupMenuDialog target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mTxtTitle = null;
            target.mTxtSubTitle = null;
            target.mImgLanState = null;
            target.mTxtStateHint = null;
            target.mTxtAddress = null;
            // Removing the listener drops its captured reference to the dialog.
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
        }
    }
}
