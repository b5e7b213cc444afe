/** Stand-in for the KF5 customer-service SDK (com.kf5.sdk, not served): its toast helper, under the shipped (minified) name m. */
package com.kf5.sdk.system.f;

import android.content.Context;
import android.widget.Toast;

public class m {
    public static void a(Context context, String message) {
        if (context != null) Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
