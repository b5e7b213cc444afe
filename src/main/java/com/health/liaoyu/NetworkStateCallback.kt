/*
 * Shows a long disconnect toast when the system reports a lost network. The toast appears only if
 * the top tracked activity is a LifecycleOwner and is at least RESUMED.
 */
package com.health.liaoyu

import android.app.Activity
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.AppUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils

class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
    override fun onLost(network: Network) {
        val currentActivity: Activity? = ActivityManager.getInstance().topActivity
        if (currentActivity !is LifecycleOwner) {
            return
        }
        // RESUMED is the highest lifecycle state, so this tests for exactly resumed; paused or
        // stopped screens get no toast.
        val isForeground = currentActivity.lifecycle.currentState >= Lifecycle.State.RESUMED
        if (isForeground) {
            ToastUtils.showLongToast(AppUtils.getActivityString(R.string.network_disconnect))
        }
    }
}
