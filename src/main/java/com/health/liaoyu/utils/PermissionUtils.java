/*
 * Tells whether RECORD_AUDIO is granted. A null context gives false. The other two methods run the
 * same check under other names.
 */
package com.health.liaoyu.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Whether the app holds the microphone permission.
 */
public class PermissionUtils {

    public static boolean hasRecordAudioPermission(Context context) {
        // The check runs at each call and is not cached, so a grant or revoke made in settings
        // shows at once.
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAudioPermission(Context context) {
        return hasRecordAudioPermission(context);
    }

    public static boolean hasMicPermission(Context context) {
        return hasRecordAudioPermission(context);
    }
}
