/*
 * Base for dialogs that slide up from the bottom: subclasses supply the layout and initView. The
 * base removes the title, applies outside-touch cancelling, and in onStart stretches the window to
 * full width at the bottom with the chosen dim and height.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.R;

/**
 * 底部弹出的dialog
 */
public abstract class BaseBottomDialog extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the BottomDialog style with no title; this must run in onCreate, before the dialog
        // is created.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which is why
        // it happens before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        View view = inflater.inflate(getLayoutRes(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        //保证弹出的dialog 完全充满了屏幕
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = getDimAmount();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Only a positive getHeight is used as a pixel height. The default MATCH_PARENT is -1, so
        // by default the dialog wraps its content.
        if (getHeight() > 0) {
            layoutParams.height = getHeight();
        } else {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }


    public void showDialog(FragmentManager manager) {
        // Shows the dialog only when it is not already showing. Failures from show, such as
        // calling it after state was saved, are caught and printed.
        if (getDialog() == null || !getDialog().isShowing()){
            try {
                String tagName = getTagName();
                show(manager, tagName);
                VdsAgent.showDialogFragment(this,manager,tagName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        // Dismisses the underlying Dialog directly; any exception, including when no dialog exists
        // yet, is ignored.
        try {
            getDialog().dismiss();
        } catch (Exception e) {
        }
    }

    public abstract void initView(View view);

    public abstract int getLayoutRes();

    public int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public float getDimAmount(){
        return 0.2f;
    }

    public boolean isCancelableOnTouchOutside(){
        return true;
    }

    public String getTagName() {
        // Default fragment tag; subclasses shown at the same time need distinct tags.
        return "base_bottom_dialog";
    }
}
