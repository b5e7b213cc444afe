/*
 * Keeps one shared, weakly held activity reference, so the tracker never keeps that activity from
 * being garbage collected; activity and currentActivity read the same reference.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.app.Activity
import java.lang.ref.WeakReference

class ActivityTracker {

    private var activityRef: WeakReference<Activity>? = null

    val activity: Activity?
        get() = activityRef?.get()

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    var currentActivity: Activity?
        get() = activity
        set(value) {
            // Assigning null clears the reference.
            activityRef = value?.let { WeakReference(it) }
        }

    var isForeground: Boolean = false

    /**
     * Kotlin code uses the name enabled, while Java callers set it through setTrackingEnabled.
     */
    @set:JvmName("setTrackingEnabled")
    var enabled: Boolean = false

    companion object {
        private val INSTANCE = ActivityTracker()

        @JvmField
        val instance: ActivityTracker = INSTANCE

        fun getInstance(): ActivityTracker = INSTANCE
    }
}
