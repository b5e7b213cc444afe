/*
 * Checks whether the app's own package holds a named permission, returning false for a null
 * context, an empty name, a denial or any exception.
 */
package com.netease.nimlib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import android.util.Log;

/**
 * 权限检测工具
 */

public class PermissionUtil {

    /**
     * 检测是否具备系统权限
     */
    public static boolean checkPermission(Context context, String permissionName) {
        if (context == null || TextUtils.isEmpty(permissionName)) {
            return false;
        }

        // 权限检测
        PackageManager packageManager = context.getPackageManager();
        try {
            // The check is made against the application's package name, so it reflects what the
            // package manager records for this app.
            boolean flag = (packageManager
                    .checkPermission(permissionName, context.getApplicationInfo().packageName)
                    == PackageManager.PERMISSION_GRANTED);
            return flag;
        } catch (Exception e) {
            // The failure is both printed and logged, then treated as not granted.
            e.printStackTrace();
            Log.e("PermissionUtil", String.format("checkPermission %s Exception", permissionName), e);
            return false;
        }

    }

}
