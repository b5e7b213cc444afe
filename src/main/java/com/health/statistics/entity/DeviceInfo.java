/*
 * Builds a fresh snapshot on every call to get or its three aliases. Device model, maker and OS
 * release always come from Build. The id, channel and version come from AppInfo only when
 * StatisticsManager already holds a Context. Reading the id may create and store one the first
 * time, and AppInfo's preference access attaches the Context again, which then changes nothing.
 */
package com.health.statistics.entity;

import android.content.Context;
import android.os.Build;

import com.health.statistics.StatisticsManager;
import com.health.statistics.statistics.AppInfo;

/**
 * The device and install a statistics event comes from. The static getters read the current one
 * (app values are empty until some statistics call has passed a Context).
 */
public class DeviceInfo {
    private String udid = "";
    private String channel = "";
    private String versionName = "";
    private int versionCode;
    /**
     * These are read from Build when the object is built, so they are filled even with no Context.
     */
    private final String model = Build.MODEL;
    private final String manufacturer = Build.MANUFACTURER;
    private final String osVersion = Build.VERSION.RELEASE;

    public static DeviceInfo get() {
        DeviceInfo info = new DeviceInfo();
        Context context = StatisticsManager.getInstance().getContext();
        // Without a Context the app fields keep their defaults: empty strings and version code 0.
        if (context != null) {
            info.udid = AppInfo.getUdid(context);
            info.channel = AppInfo.getChannel(context);
            info.versionName = AppInfo.getVersionName(context);
            info.versionCode = AppInfo.getVersionCode(context);
        }
        return info;
    }

    public static DeviceInfo getInfo() {
        return get();
    }

    public static DeviceInfo getDeviceInfo() {
        return get();
    }

    public static DeviceInfo current() {
        return get();
    }

    /** Now, in milliseconds, as text. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public String getUdid() {
        return udid;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    @Override
    public String toString() {
        // With no Context this prints an empty udid, channel and version, then version code 0 in
        // parentheses, then the Build values.
        return "DeviceInfo{udid=" + udid + " channel=" + channel + " version=" + versionName + "(" + versionCode
                + ") " + manufacturer + " " + model + " Android " + osVersion + "}";
    }
}
