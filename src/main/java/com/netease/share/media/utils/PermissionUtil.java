/*
 * Checks whether the calling app's own package holds a permission, answering false for a null
 * context, an empty name or any exception.
 */
package com.netease.share.media.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    public static boolean checkPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            int perm = pm.checkPermission(permission, context.getApplicationInfo().packageName);
            // A result of 0 is PackageManager.PERMISSION_GRANTED.
            return perm == 0;
        } catch (Exception e) {
            e.printStackTrace();
            String.format("checkPermission %s Exception", permission);
            return false;
        }
    }
}
