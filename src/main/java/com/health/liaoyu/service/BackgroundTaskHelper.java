/*
 * Sends AlarmService one startService intent with the int extra "typeID" set to 257 and returns at
 * once; nothing here waits for the service or hears back from it.
 */
package com.health.liaoyu.service;

import android.app.Activity;
import android.content.Intent;

/**
 * The work the birthday tab starts each time it shows: the reminder check of the alarm service
 * (typeID 257), which brings the birthday notifications up to date.
 */
public class BackgroundTaskHelper {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AlarmService.class);
        intent.putExtra("typeID", 257);
        activity.startService(intent);
    }
}
