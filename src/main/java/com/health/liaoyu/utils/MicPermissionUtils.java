package com.health.liaoyu.utils;

import android.content.Context;

/**
 * The microphone check of the live room.
 */
public class MicPermissionUtils {

    public static boolean checkPermission(Context context) {
        return PermissionUtils.hasRecordAudioPermission(context);
    }
}
