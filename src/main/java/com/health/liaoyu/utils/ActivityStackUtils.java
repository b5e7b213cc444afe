/*
 * Both methods walk ActivityManager's list of open screens and act on every one except the calling
 * screen and those already finishing: finishAll finishes them and refresh recreates them.
 */
package com.health.liaoyu.utils;

import android.app.Activity;

import com.health.liaoyu.new_liaoyu.utils.ActivityManager;

/**
 * The app's open screens as a stack (tracked by {@link ActivityManager}).
 */
public class ActivityStackUtils {

    /**
     * Finishes every open screen except the calling one, which finishes itself; a screen started
     * just before this call is not open yet and stays.
     */
    public static void finishAll(Activity current) {
        for (Activity activity : ActivityManager.getInstance().getActivityList()) {
            // Skipping screens that are already finishing avoids finishing a screen a second time.
            if (activity != current && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Rebuilds every other open screen (recreated when shown again), so what they show follows a
     * change made on the calling one.
     */
    public static void refresh(Activity current) {
        for (Activity activity : ActivityManager.getInstance().getActivityList()) {
            if (activity != current && !activity.isFinishing()) {
                activity.recreate();
            }
        }
    }
}
