/*
 * Base for dialog fragments that build their own borderless Dialog filling the window and track
 * visibility in the showing flag. showDialog and dismissDialog check that flag, isAdded and
 * isDismissBlocked before calling the DialogFragment show and dismiss, and they swallow failures.
 * onCreateView sets the flag, and onDismiss and onDestroyView clear it. Subclasses supply
 * getLayoutId and may override the theme, the animation and onBackPressed. A main-looper handler
 * dismisses on message 0x2711, and showDialog, dismissDialog, onDismiss and onDestroyView each
 * remove such queued messages.
 */
package com.health.liaoyu.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

public abstract class BaseFragmentDialog extends DialogFragment {
    /**
     * The Dialog built in onCreateDialog; it is null before that, which setFullScreen checks.
     */
    protected Dialog dialog;
    private boolean canceledOnTouchOutside;
    private DismissHandler dismissHandler;
    private boolean useInflatedLayout;
    private View contentView;
    protected boolean cancelable;
    /**
     * Window of that dialog; fillWindow and applyWindowLayout return early while it is null.
     */
    protected Window window;
    /**
     * Set before show is called, so a second showDialog during the pending transaction is ignored;
     * dismissDialog, onDismiss and onDestroyView clear it.
     */
    protected boolean showing;

    /**
     * The tag is the class's toString, so every instance of one subclass uses the same tag in the
     * FragmentManager.
     */
    private String getDialogTag() {
        return this.getClass().toString();
    }

    public void fillWindow() {
        if (this.window == null) {
            return;
        }
        this.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void dismiss() {
        dismissDialog();
    }

    /**
     * Created on first use and reused, so cancelPendingDismiss always acts on the one handler that
     * could hold queued messages.
     */
    public BaseFragmentDialog.DismissHandler getDismissHandler() {
        if (this.dismissHandler == null) {
            this.dismissHandler = new BaseFragmentDialog.DismissHandler(this);
        }

        return this.dismissHandler;
    }

    /**
     * Returns false in this class. An override returning true makes showDialog and dismissDialog
     * skip showing and dismissing, though both still cancel pending dismiss messages.
     */
    protected boolean isDismissBlocked() {
        if (getContext() == null) {
            return false;
        }
        return false;
    }

    public void applyWindowLayout() {
        if (this.window == null) {
            return;
        }

        this.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams params = window.getAttributes();
        this.window.setAttributes(params);
    }

    /**
     * With a dialog, true adds FLAG_FULLSCREEN and stretches the window, and false adds
     * FLAG_NOT_FOCUSABLE. Flags are only added, so a later call does not clear an earlier flag;
     * without a dialog nothing happens.
     */
    public void setFullScreen(boolean flag) {
        if (!flag || dialog == null) {
            if (dialog != null) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                applyWindowLayout();
            }
        } else {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fillWindow();
        }
    }


    /**
     * showing is cleared before super.dismiss, so the onDismiss callback and any re-entrant call
     * see the dialog as gone; any exception from super.dismiss is dropped.
     */
    public void dismissDialog() {
        if (!isDismissBlocked() && showing) {
            try {
                showing = false;
                super.dismiss();
            } catch (Exception e) {
            }
        }  
        getDismissHandler().cancelPendingDismiss();
    }

    public void showDialog(FragmentManager manager) {
        if (!isDismissBlocked()) {
            // isAdded covers a fragment that is still attached while showing was cleared; if show
            // throws, the flag is reset so a later call can retry.
            if (!showing && !isAdded()) {
                try {
                    showing = true;
                    this.show(manager, this.getDialogTag());
                } catch (Exception e) {
                    showing = false;
                    e.printStackTrace();
                }
            }
        }

        this.getDismissHandler().cancelPendingDismiss();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (NullPointerException e) {
            // A NullPointerException during the framework's setup is handled by dismissing instead
            // of propagating.
            dismissDialog();
        }
    }


    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With useInflatedLayout the layout becomes the dialog's content view and onCreateView
        // returns null. Otherwise the dialog holds an empty RelativeLayout and onCreateView
        // supplies the layout.
        if (useInflatedLayout) {
            contentView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
            contentView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            contentView = new RelativeLayout(getActivity());
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        dialog = new Dialog(getActivity(), getThemeResId());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        window = dialog.getWindow();

        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            windowLayoutParams.windowAnimations = getAnimationStyle();
            window.setAttributes(windowLayoutParams);
        }
        // The back key is consumed and routed to onBackPressed only on ACTION_DOWN and only while
        // cancelable is true; otherwise returning false leaves the dialog's usual handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (cancelable && keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Both branches mark the dialog as showing, since reaching onCreateView means the show
        // transaction ran.
        if (useInflatedLayout) {
            rootView = null;
            showing = true;
        } else {
            rootView = inflater.inflate(getLayoutId(), container, false);
            showing = true;
        }
        return rootView;
    }

    public void onDestroyView() {
        showing = false;
        getDismissHandler().cancelPendingDismiss();
        super.onDestroyView();
    }

    public void onDismiss(DialogInterface dialog) {
        showing = false;
        getDismissHandler().cancelPendingDismiss();
        super.onDismiss(dialog);
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.TRANSPARENT);
        // Touches that reach the root view without being taken by a child dismiss the dialog when
        // canceledOnTouchOutside is true; otherwise returning false passes them on.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (canceledOnTouchOutside) {
                    dismiss();
                    return true;
                }

                return false;
            }
        });
    }

    protected int getAnimationStyle() {
        return 2131886311;
    }

    protected int getThemeResId() {
        return 2131886309;
    }

    protected abstract int getLayoutId();

    protected void onBackPressed() {
    }

    /**
     * Runs on the main looper and holds the dialog weakly, so a queued message does not keep a
     * destroyed dialog reachable. A message whose what is 0x2711 calls dismissDialog if the dialog
     * still exists.
     */
    private static class DismissHandler extends Handler {
        private WeakReference<BaseFragmentDialog> dialogRef;

        public DismissHandler(BaseFragmentDialog dialog) {
            super(Looper.getMainLooper());
            this.dialogRef = new WeakReference<>(dialog);
        }

        public void cancelPendingDismiss() {
            this.removeMessages(0x2711);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (0x2711 == msg.what && this.dialogRef != null && this.dialogRef.get() != null) {
                this.dialogRef.get().dismissDialog();
            }
        }
    }
}
