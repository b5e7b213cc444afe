/*
 * Attaches debouncing click listeners from the three password option rows to the matching
 * NewChangePasswordActivity methods; no fields are injected. The views are kept so unbind can
 * remove the listeners. unbind clears the activity reference first and throws if it is called
 * again.
 */
package com.health.liaoyu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewChangePasswordActivity_ViewBinding implements Unbinder {
    private NewChangePasswordActivity activity;

    private View formerChangeView;

    private View phoneChangeView;

    private View emailChangeView;

    public NewChangePasswordActivity_ViewBinding(final NewChangePasswordActivity target, View source){
        this.activity  = target;

        View view;

        // The string names the handler for the error thrown when the id is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.ll_former_change, "method 'changePwdForFormer'");
        formerChangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p0){
                target.changePwdForFormer();
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_phone_change, "method 'changePwdForPhone'");
        phoneChangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p0){
                target.changePwdForPhone();
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_email_change, "method 'changePwdForEmail'");
        emailChangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p0){
                target.changePwdForEmail();
            }
        });
    }

    @Override
    public void unbind(){
        NewChangePasswordActivity target = this.activity;
        // A null target means unbind has already run.
        if(target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        this.formerChangeView.setOnClickListener(null);
        this.formerChangeView = null;
        this.phoneChangeView.setOnClickListener(null);
        this.phoneChangeView = null;
        this.emailChangeView.setOnClickListener(null);
        this.emailChangeView = null;
    }
}
