/*
 * Writes udid, channel, version, platform, os and model into the caller's JSONObject, replacing
 * any values already under those keys. The values come from a fresh DeviceInfo snapshot, so the
 * app values are empty strings until StatisticsManager holds a Context.
 */
package com.health.statistics.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** Adds the parameters every web statistics event carries (device, install, app version). */
public class StatisticsHelper {
    private StatisticsHelper() {
    }

    public static void addCommonParams(JSONObject data) {
        DeviceInfo info = DeviceInfo.get();
        try {
            data.put("udid", info.getUdid());
            data.put("channel", info.getChannel());
            data.put("version", info.getVersionName());
            data.put("platform", "android");
            data.put("os", info.getOsVersion());
            data.put("model", info.getModel());
        } catch (JSONException e) {
            // A JSONException stops the remaining puts; keys already written stay, and the error
            // is only logged.
            Log.w("StatisticsHelper", e);
        }
    }

    public static void fillCommonParams(JSONObject data) {
        addCommonParams(data);
    }

    public static void putCommonParams(JSONObject data) {
        addCommonParams(data);
    }
}
