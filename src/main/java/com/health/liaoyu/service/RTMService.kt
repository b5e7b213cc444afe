/*
 * Keeps an RTM client logged in from a foreground service. start() clears the restart flag and
 * starts the service in the foreground. onCreate and onStartCommand each promote it to foreground
 * on API 26 and up. Every start logs in when no RTM user exists, checks online state, and replaces
 * a one-second heartbeat timer. A "stop_rtm_service" message from AgoraMessenger stops the service
 * on the UI thread. When destroyed, it restarts itself unless the flag is set and as long as
 * keep-alive is enabled.
 */
package com.health.liaoyu.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.growingio.android.sdk.autoburry.VdsAgent
import com.health.liaoyu.MyApplication
import com.health.liaoyu.utils.AgoraMessenger
import com.health.liaoyu.utils.NotificationChannels
import com.health.liaoyu.utils.RTM.RtmManager
import com.health.statistics.statistics.LogUtils
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.runOnUiThread

class RTMService : Service() {
    companion object {
        private const val TAG = "MRTMService"
        /**
         * Held in the companion, so one value is shared by all instances; true makes onDestroy
         * skip the restart.
         */
        private var shouldRestart = false

        fun start(context: Context) {
            LogUtils.i(TAG, "启动RTM服务")
            val intent = Intent(context, RTMService::class.java)
            // Cleared on every start so that a later destroy may restart the service again.
            setShouldRestart(false)
            // On API 26 and up this requires startForeground soon afterwards, which onCreate and
            // onStartCommand both call.
            ContextCompat.startForegroundService(context, intent)
        }

        fun setShouldRestart(restart: Boolean) {
            this.shouldRestart = restart
        }
    }



    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.i(TAG,"onCreate")
        startForegroundIfNeeded()
        observeStopCommand()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId)
        LogUtils.i(TAG,"onStartCommand")
        startForegroundIfNeeded()

        if (MyApplication.instance.rtmUser() == null) {
            // The client is logged out and re-initialised before logging in again.
            RtmManager.RtmClient.getInstance().logout()
            RtmManager.RtmClient.getInstance().init()
            LogUtils.i(TAG, "登录rtm")
            RtmManager.RtmClient.getInstance().login()
        }
        LogUtils.i(TAG, "检测是否在线并登录")
        RtmManager.RtmClient.getInstance().checkOnline()

        // 取消之前的定时任务
        timer?.cancel()

        // 启动新的定时任务
        timer = Timer().apply {
            // The first run is after 1000 ms, then it repeats every 1000 ms.
            schedule(CheckAliveTask(), 1000, 1000)
        }

        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i(TAG,"onDestroy")
        // 停止定时任务
        timer?.cancel()
        // A set flag means the stop was requested, so the observer is unregistered and no restart
        // follows.
        if (shouldRestart) {
            unobserveStopCommand()
            return
        }
        if (MyApplication.instance != null
            && MyApplication.instance.applicationContext != null
            && MyApplication.instance.isRtmKeepAlive()
        ) {
            restartService()

        }
    }

    private fun restartService() {
        LogUtils.i(TAG, "reStartService-----start")
        start(this)
    }

    private fun observeStopCommand() {
        AgoraMessenger.observe("stop_rtm_service", stopObserver)
    }

    private fun unobserveStopCommand() {
        AgoraMessenger.removeObserver("stop_rtm_service", stopObserver)
    }

    private fun startForegroundIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtils.i(TAG,"语音系统运行中")
            // The notification id 3 identifies this foreground notification.
            startForeground(3, NotificationChannels.buildForegroundNotification(this))
        }
    }

    private val stopObserver = androidx.lifecycle.Observer<String> {
        // The payload must be exactly "stop_rtm_service"; null or empty values are ignored.
        if (!it.isNullOrEmpty() && it == "stop_rtm_service") {
            runOnUiThread {
                this@RTMService.stopSelf()
            }
        }
    }

    private var timer: Timer? = null
    // 定时任务类
    class CheckAliveTask : TimerTask() {
        override fun run() {
            LogUtils.i(TAG, "i im alive")
        }
    }
}
