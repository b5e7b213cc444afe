/*
 * Groups three listener types: one that adds nothing to DialogCallbacks.DialogClickListener, one
 * that takes a chosen item's index, and one that takes the clicked button's value.
 */
package com.health.liaoyu.utils;

/**
 * Listener types of confirm dialogs shown through DialogUtils.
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
}
