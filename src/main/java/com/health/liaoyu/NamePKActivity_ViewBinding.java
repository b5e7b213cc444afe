/*
 * Binds four views of NamePKActivity from a root view into the activity's fields by id, and clears
 * them on unbind. Each lookup is required, so a missing id or a view of the wrong type fails while
 * the binding is being built.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.view.MyListView;

public class NamePKActivity_ViewBinding implements Unbinder {
    private NamePKActivity target;

    public NamePKActivity_ViewBinding(NamePKActivity namePKActivity, View view) {
        this.target = namePKActivity;
        namePKActivity.ivQRCode = Utils.findRequiredViewAsType(view, R.id.iv_qrCode, "field 'ivQRCode'", ImageView.class);
        namePKActivity.ivShare = Utils.findRequiredViewAsType(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        namePKActivity.tvEmpty = Utils.findRequiredViewAsType(view, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        namePKActivity.listTest = Utils.findRequiredViewAsType(view, R.id.list_test, "field 'listTest'", MyListView.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and throws, so unbind may be called at most
        // once per binding.
        NamePKActivity namePKActivity = this.target;
        if (namePKActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        namePKActivity.ivQRCode = null;
        namePKActivity.ivShare = null;
        namePKActivity.tvEmpty = null;
        namePKActivity.listTest = null;
    }
}
