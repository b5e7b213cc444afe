package com.health.liaoyu.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * What the legacy screens ask about installed apps.
 */
public class AppUtils {

    /** The timed-SMS plugin app and the lowest version of it that works with this app. */
    public static final String SMS_PLUGIN_PACKAGE = "com.health.liaoyu.smsplugin";
    public static final int SMS_PLUGIN_MIN_VERSION = 1;

    /** The installed version code of the package, or -1 when it is not installed. */
    public static int getInstalledVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        return getInstalledVersionCode(context, packageName);
    }

    public static int getPackageVersion(Context context, String packageName) {
        return getInstalledVersionCode(context, packageName);
    }

    /** -1: the SMS plugin is not installed, 0: it is too old, 1: it can be used. */
    public static int getSmsPluginState(Context context) {
        int version = getInstalledVersionCode(context, SMS_PLUGIN_PACKAGE);
        if (version == -1) {
            return -1;
        }
        return version >= SMS_PLUGIN_MIN_VERSION ? 1 : 0;
    }

    /** Posts the value on the event bus under the key. */
    public static void postInt(String key, int value) {
        LiveEventBus.get(key, Integer.class).post(value);
    }
}
