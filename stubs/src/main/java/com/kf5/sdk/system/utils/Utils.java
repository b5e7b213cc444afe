/** Stand-in for the KF5 customer-service SDK (com.kf5.sdk, not served): its helpers (Utils);
 *  showSoftInput shows the soft keyboard for a field. */
package com.kf5.sdk.system.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {
    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
