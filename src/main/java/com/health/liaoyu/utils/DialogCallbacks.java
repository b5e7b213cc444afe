/*
 * Declares the click and dismiss listener types that DialogUtils takes. The sub-interfaces only
 * give the same callbacks other names. A small builder wraps one view in an AlertDialog; it stores
 * settings until build, which creates the dialog without showing it.
 */
package com.health.liaoyu.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Listener types of the legacy dialogs (see DialogUtils) and a builder of dialogs that only show
 * a view.
 */
public class DialogCallbacks {

    /**
     * Called with the index of the button (0 positive, 1 negative) or list item clicked.
     */
    public interface DialogClickListener {
        void onClick(int which);
    }

    /**
     * A click on the second button of a two-button dialog.
     */
    public interface OnSecondaryClick extends DialogClickListener {
    }

    /**
     * A click on the only button of a message dialog.
     */
    public interface Callback extends DialogClickListener {
    }

    /**
     * Being an OnDismissListener, it can be handed straight to
     * AlertDialog.Builder.setOnDismissListener.
     */
    public interface DismissListener extends DialogInterface.OnDismissListener {
    }

    public interface DialogDismissListener extends DismissListener {
    }

    /**
     * Builds a dialog that shows one view.
     */
    public static class Builder {
        private final Context context;
        private View view;
        /**
         * Defaults to true, so the back key and outside taps close the dialog unless this is
         * turned off.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Dialog build() {
            AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
            // One flag controls both back-key cancelling and outside-touch cancelling.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
