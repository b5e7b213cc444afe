/*
 * Checks whether the app may draw over other apps and reports the answer once to the given
 * callback, using one shared instance.
 */
package com.health.liaoyu.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.health.floatview.FloatViewCallback;

/**
 * Asks for the overlay permission that the floating live/call window needs: granted when the app
 * may draw over other apps, else the system settings page opens and the request is denied.
 */
public class FloatWindowManager {
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public void requestFloatWindow(Activity activity, FloatViewCallback callback) {
        // Before Android M the permission is granted at install time, so the callback hears
        // onGranted at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            callback.onGranted();
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onDenied follows right after the settings page opens, even if the user grants the
        // permission there, so the caller must ask again when the user comes back; a missing
        // settings page also ends in onDenied.
        callback.onDenied();
    }

}
