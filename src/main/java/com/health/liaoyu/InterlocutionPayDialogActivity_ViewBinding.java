/*
 * Connects InterlocutionPayDialogActivity's view fields to views in an inflated layout, the way
 * ButterKnife does. The constructor looks up each id in source and casts the view to the field's
 * type; unbind later clears them all. The label passed with each field is the name reported if
 * that view cannot be bound.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.health.liaoyu.view.MyListView;

public class InterlocutionPayDialogActivity_ViewBinding implements Unbinder {
    private InterlocutionPayDialogActivity target;

    public InterlocutionPayDialogActivity_ViewBinding(InterlocutionPayDialogActivity target, View source) {
        this.target = target;
        // Each lookup is required: a missing id or a wrong view type throws during construction
        // instead of leaving a null field.
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
        target.gridPrice = Utils.findRequiredViewAsType(source, R.id.gridPrice, "field 'gridPrice'", GridView.class);
        target.payTitle = Utils.findRequiredViewAsType(source, R.id.payTitle, "field 'payTitle'", RelativeLayout.class);
        target.listPay = Utils.findRequiredViewAsType(source, R.id.list_pay, "field 'listPay'", MyListView.class);
        target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);

        target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);

        target.tvTitleChoose = Utils.findRequiredViewAsType(source, R.id.tv_title_choose, "field 'tvTitleChoose'", TextView.class);
        target.rlValue = Utils.findRequiredViewAsType(source, R.id.rl_value, "field 'rlValue'", RelativeLayout.class);

        target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    }

    @Override
    public void unbind() {
        InterlocutionPayDialogActivity target = this.target;
        // A second unbind throws, because the target reference is cleared before the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null drops the activity's references to its views once unbinding
        // is done.
        target.ivClose = null;
        target.tvValue = null;
        target.gridPrice = null;
        target.payTitle = null;
        target.listPay = null;
        target.btnAction = null;

        target.tvExplain = null;
        target.rootLayout = null;


        target.tvTitleChoose = null;
        target.rlValue = null;

        target.tab = null;
    }
}
