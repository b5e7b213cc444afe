/*
 * Holds a lazily created single WifiHelper and reports the device's current Wi‑Fi IPv4 address as
 * dotted text. Only the first getInstance call creates the instance; later calls ignore the
 * context they pass.
 */
package com.health.liaoyu.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.health.liaoyu.new_liaoyu.utils.ActivityManager;

public class WifiHelper {

    private static WifiHelper mInstance;

    private WifiHelper(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiHelper getInstance(Context context) {
        if (mInstance == null) {
            // Double-checked creation: the second null check inside the lock keeps two threads
            // that both saw null from each building an instance.
            synchronized (WifiHelper.class) {
                if (mInstance == null) {
                    mInstance = new WifiHelper(context);
                }
            }
        }
        return mInstance;
    }

    public String getIpAddress2() {
        WifiManager wifiManager = (WifiManager) ActivityManager.Companion.getInstance().getContext().getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);

        ActivityManager.Companion.getInstance().getContext();
        // Returns the text "ip error" instead of an address when the Wi‑Fi service is unavailable.
        if (wifiManager == null) {
            return "ip error";
        } else {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            return (ipAddress & 0xff) + "." +
                    ((ipAddress >> 8) & 0xff) + "." +
                    ((ipAddress >> 16) & 0xff) + "." +
                    (ipAddress >> 24 & 0xff);
        }
    }
}
