/*
 * Closes every screen that the app's ActivityManager lists, and then the given one.
 */
package com.health.liaoyu.app.utils.helper

import android.app.Activity
import com.health.liaoyu.new_liaoyu.utils.ActivityManager

/**
 * Screen bookkeeping of the v1 account pages.
 */
object ActivityHelper {

    /**
     * Finishes every open screen, the given one too (after a sign-out, before the sign-in screen).
     */
    @JvmStatic
    fun closeActivities(activity: Activity) {
        // toList walks a copy, so the loop is not disturbed if the manager's list changes while
        // screens finish. Screens already finishing are skipped.
        ActivityManager.getInstance().activityList.toList().forEach {
            if (!it.isFinishing) it.finish()
        }
        // Finished separately, so the given screen closes even when the manager does not list it.
        activity.finish()
    }
}
