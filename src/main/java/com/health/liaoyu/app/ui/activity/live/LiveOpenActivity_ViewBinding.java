/*
 * Binds nine views of the LiveOpenActivity layout to that activity's fields and later clears them.
 * The constructor looks each id up under the given source view and casts it to the field's type;
 * unbind then nulls every field, and a second unbind fails.
 */
package com.health.liaoyu.app.ui.activity.live;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.health.liaoyu.R;

public class LiveOpenActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, so a null value means the bindings are already
     * cleared.
     */
    private LiveOpenActivity target;

    /**
     * Every lookup is a required one, so a layout without any of these ids, or with a view of the
     * wrong type, fails here rather than leaving a null field.
     */
    public LiveOpenActivity_ViewBinding(LiveOpenActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
        target.editKeyword = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.edit_keyword, "field 'editKeyword'", EditText.class);
        target.flTag = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.fl_tag, "field 'flTag'", FlexboxLayout.class);
        target.btnGo = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.btn_go, "field 'btnGo'", Button.class);
        target.btnGoVideo = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.btn_go_video, "field 'btnGoVideo'", Button.class);
        // The edit_number view is bound as a TextView, so any TextView subclass with that id
        // passes the cast.
        target.tvEditNumber = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.edit_number, "field 'tvEditNumber'", TextView.class);
        target.rlPickerImageList = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.picker_image_list, "field 'rlPickerImageList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The target is copied and the field nulled before the views are cleared, so a repeated
        // call hits the null check and throws instead of clearing twice.
        LiveOpenActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.titleLayout = null;
        target.editKeyword = null;
        target.flTag = null;
        target.btnGo = null;
        target.btnGoVideo = null;
        target.tvEditNumber = null;
        target.rlPickerImageList = null;
    }
}
