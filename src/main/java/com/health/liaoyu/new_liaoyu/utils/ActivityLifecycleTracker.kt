/*
 * Keeps ActivityTracker.instance in step with the app's activities. The activity last created or
 * resumed becomes currentActivity, and isForeground is true from a resume until the next pause.
 * The remaining callbacks do nothing.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityTracker.instance.currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        ActivityTracker.instance.currentActivity = activity
        ActivityTracker.instance.isForeground = true
    }

    override fun onActivityPaused(activity: Activity) {
        // Between one activity's pause and the next one's resume, the flag is briefly false.
        ActivityTracker.instance.isForeground = false
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    companion object
}
