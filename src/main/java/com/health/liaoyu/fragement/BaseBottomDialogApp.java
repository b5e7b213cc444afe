/*
 * Same bottom dialog base as BaseBottomDialog, but built on the platform
 * android.app.DialogFragment and FragmentManager. Subclasses provide the layout and initView, and
 * onStart pins the window to the bottom at full width.
 */
package com.health.liaoyu.fragement;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.R;

/**
 * 底部弹出的dialog
 */
public abstract class BaseBottomDialogApp extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = getDimAmount();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A positive getHeight sets a pixel height; the default MATCH_PARENT is -1, which falls
        // through to WRAP_CONTENT.
        if (getHeight() > 0) {
            layoutParams.height = getHeight();
        } else {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }


    public void showDialog(FragmentManager manager) {
        // Shows the dialog only when it is not already showing. Unlike BaseBottomDialog,
        // exceptions from show are not caught and reach the caller.
        if (getDialog() == null || !getDialog().isShowing()){
            String tagName = getTagName();
            show(manager, tagName);
            VdsAgent.showDialogFragment(this,manager,tagName);
        }
    }

    /**
     * Overload without a tag; it goes through showDialog, so the tag from getTagName and the
     * already-showing check apply.
     */
    public void show(FragmentManager manager) {
        showDialog(manager);
    }

    @Override
    public void dismiss() {
        // Any exception while dismissing, including a missing dialog, is ignored.
        try {
            getDialog().dismiss();
        } catch (Exception e) {
        }
    }

    public abstract int getLayoutRes();

    public abstract void initView(View view);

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
        return "base_bottom_dialog";
    }
}
