/*
 * Base class for dialogs that fill the window. A subclass supplies a layout id, and the dialog is
 * built untitled, transparent and match-parent with an overridable theme and animation. The layout
 * is either inflated into the dialog in onCreateDialog or returned from onCreateView, and is bound
 * with ButterKnife in both cases. The showing flag makes showDialog and dismissDialog skip
 * repeats; dismiss(), dismissDialog, onDismiss and onDestroyView all clear it. A lazily built
 * main-thread handler dismisses on message 10001, and each show, dismiss or view destroy drops
 * such a pending message.
 */
package com.health.liaoyu.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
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

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.R;

import java.lang.ref.WeakReference;

public abstract class BaseFragmentDialog extends DialogFragment {
    public interface OnDismissListener {
        void onDismissed(BaseFragmentDialog baseFragmentDialog);
    }

    /**
     * The inflated layout in direct mode, else an empty match-parent RelativeLayout.
     */
    private View contentView;
    protected Dialog dialog;
    private DismissHandler dismissHandler;
    private OnDismissListener dismissListener;
    /**
     * When true, a Back key-down is consumed and passed to onBackKeyPressed instead of the
     * dialog's default Back handling.
     */
    protected boolean dismissOnBack;
    private boolean dismissOnTouchOutside;
    private boolean inflateLayoutDirectly;
    /**
     * Set by showDialog and onCreateView; showDialog skips while it is true and dismissDialog acts
     * only while it is true.
     */
    protected boolean showing;
    /**
     * Set by showDialog even when the show itself was skipped, and cleared by dismissDialog and
     * onDismiss.
     */
    private boolean shown;
    private Unbinder unbinder;
    protected Window window;
    private boolean cancelable = true;

    protected abstract int getLayoutResId();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A NullPointerException from the superclass setup is caught and the dialog is dismissed
        // instead of the exception propagating.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (NullPointerException e) {
            dismissDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In direct mode the layout already sits in the dialog, so no view is returned; showing is
        // still set so that dismissDialog will act.
        if (this.inflateLayoutDirectly) {
            this.showing = true;
            return null;
        }
        View view = inflater.inflate(getLayoutResId(), container, false);
        // Kept for onDestroyView; in direct mode nothing is stored here, so nothing is unbound
        // there.
        this.unbinder = ButterKnife.bind(this, view);
        this.showing = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Color 0 is fully transparent, letting the transparent window background show through.
        view.setBackgroundColor(0);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Only touches that no child view consumed reach this root listener; returning
                // false leaves them unhandled.
                if (BaseFragmentDialog.this.dismissOnTouchOutside) {
                    BaseFragmentDialog.this.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        this.showing = false;
        // Drops a pending 10001 message so the handler cannot dismiss after the view is gone.
        getDismissHandler().cancelPending();
        super.onDestroyView();
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
    }

    public void setFullScreen(boolean fullscreen) {
        // Both branches do nothing before onCreateDialog has set dialog. Flags are only ever
        // added, so passing false after true leaves FLAG_FULLSCREEN set.
        if (fullscreen && this.dialog != null) {
            this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            applyFullScreenLayout();
        } else if (this.dialog != null) {
            // FLAG_NOT_FOCUSABLE stops the window from taking input focus, so key events such as
            // Back go to the window behind it.
            this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            refreshWindowLayout();
        }
    }

    public void applyFullScreenLayout() {
        if (this.window != null) {
            this.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void refreshWindowLayout() {
        if (this.window != null) {
            this.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Setting the current attributes again pushes them to the window manager after the
            // size change.
            WindowManager.LayoutParams attr = this.window.getAttributes();
            this.window.setAttributes(attr);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (this.inflateLayoutDirectly) {
            // A null parent is used because the dialog does not exist yet; the match-parent size
            // comes from the window layout set below.
            this.contentView = LayoutInflater.from(getActivity()).inflate(getLayoutResId(), null);
            this.contentView.setBackgroundColor(0);
            ButterKnife.bind(this, this.contentView);
        } else {
            this.contentView = new RelativeLayout(getActivity());
            this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.dialog = new Dialog(getActivity(), getThemeResId());
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(this.contentView);
        this.window = this.dialog.getWindow();
        if (this.window != null) {
            this.window.setBackgroundDrawableResource(android.R.color.transparent);
            this.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams attr = this.window.getAttributes();
            // Comes from getWindowAnimations, a scale style by default, so subclasses change it by
            // overriding.
            attr.windowAnimations = getWindowAnimations();
            this.window.setAttributes(attr);
        }
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on the down event of Back while dismissOnBack is set; any other case
                // returns false and reaches the dialog's default key handling.
                if (!BaseFragmentDialog.this.dismissOnBack || keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // The default onBackKeyPressed is empty, so with dismissOnBack set and no
                // override, Back does nothing.
                BaseFragmentDialog.this.onBackKeyPressed();
                return true;
            }
        });
        return this.dialog;
    }

    protected void onBackKeyPressed() {
    }

    protected int getThemeResId() {
        return R.style.CustomDialog;
    }

    protected int getWindowAnimations() {
        return R.style.DialogScaleAnimation;
    }

    public void showDialog(FragmentManager manager) {
        // Skipped when already showing or added; showing is set before show() so a repeat call is
        // ignored, and a failed show prints the error and clears showing again.
        if (!shouldSkipShow() && !this.showing && !isAdded()) {
            try {
                this.showing = true;
                String tag = getDialogTag();
                show(manager, tag);
                VdsAgent.showDialogFragment(this, manager, tag);
            } catch (Exception e) {
                this.showing = false;
                e.printStackTrace();
            }
        }
        // Runs whether or not the show happened: it clears a pending dismiss and marks shown.
        getDismissHandler().cancelPending();
        this.shown = true;
    }

    /**
     * Subclass hook that blocks both showDialog and dismissDialog when it returns true; this
     * version always returns false and discards the getContext() result.
     */
    protected boolean shouldSkipShow() {
        getContext();
        return false;
    }

    private String getDialogTag() {
        // Class.toString() gives "class " plus the fully qualified name, so every instance of one
        // subclass uses the same tag.
        return getClass().toString();
    }

    public void dismissDialog() {
        if (!shouldSkipShow() && this.showing) {
            try {
                // Cleared before super.dismiss so that a second call in the meantime skips; any
                // exception from dismiss is swallowed, leaving showing false.
                this.showing = false;
                super.dismiss();
            } catch (Exception e) {
            }
        }
        // Reset even when nothing was dismissed.
        this.shown = false;
        getDismissHandler().cancelPending();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called for every dismissal of the dialog, including ones that dismissDialog did not
        // start, so the flags and the pending message are reset here before the listener is told.
        this.showing = false;
        this.shown = false;
        getDismissHandler().cancelPending();
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismissed(this);
        }
    }

    @Override
    public void dismiss() {
        // Sends plain dismiss() calls, including the touch-outside path, through the showing and
        // shouldSkipShow checks.
        dismissDialog();
    }

    public DismissHandler getDismissHandler() {
        // Created on first use; the same handler then serves every later show and dismiss of this
        // instance.
        if (this.dismissHandler == null) {
            this.dismissHandler = new DismissHandler(this);
        }
        return this.dismissHandler;
    }

    /** Dismisses the dialog when message 10001 arrives on the main thread. */
    private static class DismissHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a finished dialog reachable.
         */
        private WeakReference<BaseFragmentDialog> dialogRef;

        public DismissHandler(BaseFragmentDialog dialog) {
            super(Looper.getMainLooper());
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Other message codes are ignored, as is a dialog that has already been collected.
            if (10001 == message.what && this.dialogRef != null && this.dialogRef.get() != null) {
                this.dialogRef.get().dismissDialog();
            }
        }

        public void cancelPending() {
            removeMessages(10001);
        }
    }
}
