package com.health.liaoyu.utils;

import android.content.Context;

/**
 * Listener types of confirm dialogs shown through DialogUtils, and a builder of view dialogs.
 */
public class ConfirmDialog {

    public interface OnButtonClickListener extends DialogCallbacks.DialogClickListener {
    }

    /**
     * Called with the index of the chosen list item.
     */
    public interface OnChoiceListener {
        void onChoice(int choice);
    }

    /**
     * Called when the confirm button is clicked.
     */
    public interface OnConfirmListener {
        void onConfirm(int which);
    }

    public static class DialogBuilder extends DialogCallbacks.Builder {
        public DialogBuilder(Context context) {
            super(context);
        }
    }
}
