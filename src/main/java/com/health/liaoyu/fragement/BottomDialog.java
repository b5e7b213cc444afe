/*
 * Subclasses shape the dialog through hooks: onCreate applies the style, onCreateView inflates
 * getLayoutId and passes the view to initViews, and onStart sizes and places the window from the
 * ratio and dim hooks. Sizing waits for onStart because the dialog window exists by then.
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

import com.health.liaoyu.R;

/**
 * Dialog pinned to the bottom of the screen: the subclass names its layout and binds its views in
 * initViews; width and height follow the screen by the given ratios (0 keeps the full width and
 * wraps the height).
 */
public abstract class BottomDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, or it has no effect.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Guarded because getDialog is null when the fragment is not shown as a dialog.
            getDialog().setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        params.dimAmount = getDimAmount();
        // For example, on a 1080-pixel-wide screen a ratio of 0.9 gives (int) 972.0, which is 972
        // pixels; a ratio of 0 or less means full width.
        params.width = getWidthRatio() > 0 ? (int) (screenWidth * getWidthRatio()) : WindowManager.LayoutParams.MATCH_PARENT;
        // Height follows the same rule, except that a ratio of 0 wraps the content instead of
        // filling the screen.
        params.height = getHeightRatio() > 0 ? (int) (screenHeight * getHeightRatio()) : WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public void show(FragmentManager manager) {
        // Skips the call while this instance is already showing, so a double tap does not add it
        // twice. The class's simple name is used as the fragment tag, and any exception thrown by
        // show is printed and not rethrown.
        if (getDialog() == null || !getDialog().isShowing()) {
            try {
                show(manager, getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public abstract int getLayoutId();

    public void initViews(View view) {
    }

    public float getDimAmount() {
        return 0.2f;
    }

    public float getWidthRatio() {
        return 0;
    }

    public float getHeightRatio() {
        return 0;
    }

    public boolean isCancelableOnTouchOutside() {
        return true;
    }
}
