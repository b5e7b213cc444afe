package com.health.liaoyu.utils;

/**
 * Listener type of the common message dialogs shown through DialogUtils.
 */
public class CommonDialog {

    public interface DialogClickListener extends DialogCallbacks.DialogClickListener {
    }
}
