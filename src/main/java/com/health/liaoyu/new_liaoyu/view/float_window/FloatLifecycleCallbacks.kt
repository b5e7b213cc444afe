package com.health.liaoyu.new_liaoyu.view.float_window

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * While the float window is shown, it moves along to whichever screen comes to the front, so the
 * way back to the call or live room stays in sight.
 */
class FloatLifecycleCallbacks(private val floatWindow: FloatWindowControl) : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        floatWindow.attach(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
