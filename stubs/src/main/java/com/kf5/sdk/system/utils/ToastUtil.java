/** Stand-in for the KF5 customer-service SDK (com.kf5.sdk, not served): its toast helper (ToastUtil). */
package com.kf5.sdk.system.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String message) {
        if (context != null) Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
