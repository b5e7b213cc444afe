/*
 * Keeps the app's online state in sync with Agora login failures while the service is running.
 * Each start registers an observer on the AgoraMessenger "agora_login_fail" channel. The observer
 * republishes a "false" or "agora_is_logout" value onto the "agora_is_online" channel. onDestroy
 * unregisters the same observer instance. Binding returns a LocalBinder that has no members of its
 * own.
 */
package com.health.liaoyu.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.Observer
import com.growingio.android.sdk.autoburry.VdsAgent
import com.health.liaoyu.utils.AgoraMessenger
import com.health.statistics.statistics.LogUtils
import java.util.Timer

class AgoraCheckOnlineService : Service() {
    companion object {
        const val TAG = "AgoraCheckOnlineService"
    }
    override fun onBind(intent: Intent): IBinder? {
        return binder
    }
    inner class LocalBinder : Binder()

    override fun onCreate() {
        super.onCreate()
        LogUtils.i(TAG, "onCreate")
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId)
        LogUtils.i(TAG, "onStartCommand")
        observeLoginFail()
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again and registers the observer again.
        return START_STICKY
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stop the timer thread
        timer?.cancel()
        LogUtils.i(TAG, "onDestroy")
        // Removal works because loginFailObserver is the same instance that observeLoginFail
        // registered.
        removeObserver()
    }

    private fun observeLoginFail() {
        AgoraMessenger.observe("agora_login_fail", loginFailObserver)
    }

    private fun removeObserver() {
        AgoraMessenger.removeObserver("agora_login_fail", loginFailObserver)

    }

    private var timer: Timer? = null
    /**
     * Handed to every bound client by onBind; it exposes nothing beyond Binder.
     */
    private val binder = LocalBinder()

    // Forwards a failed login or a logout as the current online state
    private val loginFailObserver = Observer<String> {
        if (it == "false") {
            AgoraMessenger.postValue("agora_is_online", "false")
        }
        if (it == "agora_is_logout") {
            AgoraMessenger.postValue("agora_is_online", "agora_is_logout")
        }
    }
}
