/*
 * Holds one listener interface that adds no methods to DialogCallbacks.DialogClickListener.
 */
package com.health.liaoyu.utils;

/**
 * Listener type of the two-button confirm dialogs shown through DialogUtils.
 */
public class ConfirmDialogs {

    public interface OnButtonClickListener extends DialogCallbacks.DialogClickListener {
    }
}
