/*
 * Answers install questions from PackageManager, manifest meta-data, resources, the connectivity
 * service and the private "statistics" preferences. Every preference read goes through prefs,
 * which also hands the Context to StatisticsManager. DeviceInfo snapshots made after that carry
 * app values. Package lookups that fail give an empty version name and version code 0.
 */
package com.health.statistics.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.health.statistics.StatisticsManager;

import java.util.UUID;

/**
 * The app's install facts for statistics: version, channel (manifest meta-data "CHANNEL" or
 * "UMENG_CHANNEL", "2000" when absent), a per-install device id, the invoke link and the online
 * config values kept in the "statistics" preferences.
 */
public class AppInfo {
    private static final String PREFS = "statistics";
    private static final String DEFAULT_CHANNEL = "2000";

    /**
     * Protected so the per-package subclasses can extend it; all members are static.
     */
    protected AppInfo() {
    }

    private static SharedPreferences prefs(Context context) {
        // Side effect: the first Context seen here becomes StatisticsManager's held Context.
        StatisticsManager.getInstance().attach(context);
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The version code, which actions compare their conditions with. */
    public static int get(Context context) {
        return getVersionCode(context);
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo app = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (app.metaData != null) {
                Object channel = app.metaData.get("CHANNEL");
                if (channel == null) channel = app.metaData.get("UMENG_CHANNEL");
                // CHANNEL wins whenever it is present. A CHANNEL of "" skips UMENG_CHANNEL and
                // returns the default. A numeric value such as 7 comes back as "7".
                if (channel != null && !String.valueOf(channel).isEmpty()) return String.valueOf(channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall through to the default channel
        }
        return DEFAULT_CHANNEL;
    }

    /** A device id made once per install and kept. */
    public static synchronized String getUdid(Context context) {
        SharedPreferences prefs = prefs(context);
        String udid = prefs.getString("udid", null);
        if (udid == null) {
            // A random UUID without its four hyphens, which leaves 32 hex characters.
            udid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("udid", udid).apply();
        }
        return udid;
    }

    /** The link the app was installed or opened through, if one was kept. */
    public static String getInvokeUrl(Context context) {
        return prefs(context).getString("invoke_url", "");
    }

    /** Whether the app has loading art of its own for this install channel. */
    public static boolean hasChannelLoading(Context context) {
        // Channel "abc" looks for drawable apploading_abc; getIdentifier returns 0 when no such
        // resource exists.
        return context.getResources().getIdentifier("apploading_" + getChannel(context), "drawable",
                context.getPackageName()) != 0;
    }

    /** An online config value kept for the app (0 when none was received). */
    public static int getConfigValue(Context context, String key) {
        // Key "x" reads the stored int under config_x.
        return prefs(context).getInt("config_" + key, 0);
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
