/*
 * Builds a new dialog on each show. Two listeners can learn of consent, one kept on the instance
 * and one given to show, and both are called with a null view.
 */
package com.health.liaoyu.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.health.liaoyu.R;
import com.health.liaoyu.utils.PrefUtils;

/**
 * Asks the user to accept the privacy policy. Accepting stores the consent (PrefUtils) and tells
 * the confirm listener and the listener given to show; declining closes the screen.
 */
public class PrivacyDialog {

    private final Activity activity;
    private View.OnClickListener confirmListener;

    public PrivacyDialog(Activity activity) {
        this.activity = activity;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void show(final View.OnClickListener listener) {
        // An activity that is already finishing cannot host a new dialog window, so nothing is
        // shown and neither listener runs.
        if (activity.isFinishing()) {
            return;
        }
        // The dialog is not cancelable, so back or an outside tap cannot close it; only the two
        // buttons do.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_policy)
                .setMessage(R.string.login_agree_tips)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    // Consent is stored before either listener runs, so code started from them
                    // already sees it recorded.
                    PrefUtils.setPrivacyAgreed(true);
                    if (confirmListener != null) {
                        confirmListener.onClick(null);
                    }
                    if (listener != null) {
                        listener.onClick(null);
                    }
                })
                .setNegativeButton("不同意", (dialog, which) -> activity.finish())
                .show();
    }
}
