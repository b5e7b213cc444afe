/*
 * Binds UserQuestionActivity's thirteen annotated view fields to views found under the given
 * source view, and unbind sets them back to null. Each lookup goes through
 * Utils.findRequiredViewAsType, which fails with the quoted field description when a view is
 * missing or has another type.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserQuestionActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind; a null value here marks the binding
     * as cleared.
     */
    private UserQuestionActivity target;

    /**
     * All thirteen lookups run in the constructor, so the activity's fields are set as soon as the
     * binding exists.
     */
    public UserQuestionActivity_ViewBinding(UserQuestionActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvMyQuestion = Utils.findRequiredViewAsType(source, R.id.tv_my_question, "field 'tvMyQuestion'", TextView.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
        target.ivBackMaster = Utils.findRequiredViewAsType(source, R.id.iv_back_master, "field 'ivBackMaster'", ImageView.class);
        target.tvTomeQuestionMaster = Utils.findRequiredViewAsType(source, R.id.tv_tome_question_master, "field 'tvTomeQuestionMaster'", TextView.class);
        target.tabTomePostLine = Utils.findRequiredViewAsType(source, R.id.tabTomePostLine, "field 'tabTomePostLine'", ImageView.class);
        target.tvMyQuestionMaster = Utils.findRequiredViewAsType(source, R.id.tv_my_question_master, "field 'tvMyQuestionMaster'", TextView.class);
        target.tabMyPostLine = Utils.findRequiredViewAsType(source, R.id.tabMyPostLine, "field 'tabMyPostLine'", ImageView.class);
        target.rlTitleLayoutMaster = Utils.findRequiredViewAsType(source, R.id.rl_titleLayout_master, "field 'rlTitleLayoutMaster'", RelativeLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
        target.ivFilter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'ivFilter'", ImageView.class);
        target.llPop = Utils.findRequiredViewAsType(source, R.id.ll_pop, "field 'llPop'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field is nulled first, so a second unbind sees
        // null and throws IllegalStateException.
        UserQuestionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field drops the activity's references to its views; after this, all
        // thirteen fields are null.
        target.ivBack = null;
        target.tvMyQuestion = null;
        target.titleLayout = null;
        target.ivBackMaster = null;
        target.tvTomeQuestionMaster = null;
        target.tabTomePostLine = null;
        target.tvMyQuestionMaster = null;
        target.tabMyPostLine = null;
        target.rlTitleLayoutMaster = null;
        target.llContent = null;
        target.tvFilter = null;
        target.ivFilter = null;
        target.llPop = null;
    }
}
