/** Stand-in for XPopup (com.lxj.xpopup, not served): a popup shown over the screen in its own dialog window. On
 *  first show the content layout (getImplLayoutId) is inflated and onCreate runs; a tap outside the
 *  content or back dismisses it. */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class BasePopupView extends FrameLayout {
    /** Set by XPopup.Builder. */
    public View atView;
    public boolean hasShadowBg = true;
    public PopupPosition popupPosition;
    public SimpleCallback callback;

    private final FrameLayout screen;
    private Dialog dialog;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        screen = new FrameLayout(context);
    }

    /** The layout of the popup's content (0: the subclass builds its content itself). */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Runs once, after the content layout is inflated. */
    protected void onCreate() {
    }

    /** Where the content sits on the screen. */
    protected FrameLayout.LayoutParams contentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public BasePopupView show() {
        if (dialog != null && dialog.isShowing()) return this;
        if (!created) {
            if (getImplLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            screen.addView(this, contentLayoutParams());
            screen.setOnClickListener(v -> dismiss());
            setClickable(true);
            created = true;
            onCreate();
        }
        screen.setBackgroundColor(hasShadowBg ? 0x80000000 : Color.TRANSPARENT);
        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        if (screen.getParent() instanceof ViewGroup) ((ViewGroup) screen.getParent()).removeView(screen);
        dialog.setContentView(screen);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.setOnDismissListener(d -> {
            if (callback != null) callback.onDismiss(this);
        });
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
