/*
 * Binds AddActivity's annotated fields to views found under a given root and wires the view with
 * id anni to addAni. The constructor fills every field, using Utils lookups that fail when a
 * required view is missing or has the wrong type. unbind then clears the same fields and the
 * listener, and it may run only once per binding.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.view.LetterListView;

public class AddActivity_ViewBinding implements Unbinder {

    private AddActivity target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View addAniView;

    public AddActivity_ViewBinding(AddActivity target, View source) {
        this.target = target;

        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'",
                ListView.class);

        target.importContactLetter = Utils.findRequiredViewAsType(source, R.id.import_contact_letter,
                "field 'importContactLetter'", LetterListView.class);

        target.hintIndex = Utils.findRequiredViewAsType(source, R.id.hintIndex, "field 'hintIndex'",
                TextView.class);

        target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'",
                ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_title, "field 'tvTitle'",
                TextView.class);
        target.ivAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'ivAction'",
                ImageView.class);
        target.noFind = Utils.findRequiredViewAsType(source, R.id.noFind, "field 'noFind'",
                LinearLayout.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'",
                Button.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout,
                "field 'emptyLayout'",
                RelativeLayout.class);
        target.noPermission = Utils.findRequiredViewAsType(source, R.id.noPermission,
                "field 'noPermission'",
                RelativeLayout.class);

        addAniView = Utils.findRequiredView(source, R.id.anni, "method 'addAni'");
        // The debouncing listener ignores rapid repeat taps, so addAni is not started twice by a
        // double tap.
        addAniView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addAni();
            }
        });
    }

    @Override
    public void unbind() {
        AddActivity target = this.target;
        // A second unbind throws, because target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields are nulled, so any later unbind fails fast at
        // the check above.
        this.target = null;

        target.listview = null;
        target.importContactLetter = null;
        target.hintIndex = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.ivAction = null;
        target.noFind = null;
        target.btnAdd = null;
        target.emptyLayout = null;
        target.noPermission = null;

        addAniView.setOnClickListener(null);
        addAniView = null;
    }
}
