/*
 * Keeps a service running that listens for incoming NIM messages and passes each one to
 * AnalyticsUtils. onCreate makes it a foreground service on Android O and later, creates the
 * pendingMessages queue, and registers the receive observer. Each received batch is queued and
 * then drained inside the same callback. onDestroy unregisters the observer.
 */
package com.health.liaoyu.new_liaoyu.im.service

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.health.liaoyu.utils.AnalyticsUtils
import com.health.liaoyu.utils.NotificationUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.util.LinkedList

class IMCoreService: Service() {
    private lateinit var pendingMessages: LinkedList<IMMessage>;
    private var receiveObserver: Observer<List<IMMessage>>? = null
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Only on API 26 and later is the service moved to the foreground with the shared
        // notification id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(
                NotificationUtils.NOTIFICATION_ID,
                NotificationUtils.createNotification(this, "提醒服务运行中")
            )
        }
        pendingMessages = LinkedList<IMMessage>()
        // Kept as a local object so the same reference can be stored in receiveObserver and passed
        // to unregister later.
        var observer = object : Observer<List<IMMessage>> {
            override fun onEvent(p0: List<IMMessage>?) {
                Log.i("=====s======","=====q1======" + p0?.get(0)?.content)
                if (p0 != null) {
                    pendingMessages?.addAll(p0)
                }

                // Loops until the queue is empty; normally one pass over the snapshot saves and
                // removes a whole batch of, say, 3 messages.
                while (pendingMessages!!.size!=0) {
                    // Iterate over a snapshot so removing from the queue cannot break the iteration
                    for (imMessage in pendingMessages!!.toList()) {
                        AnalyticsUtils.saveString("ImChatMessages", "imMessage")
                        AnalyticsUtils.saveObject(IMMessage::class.java, "ImChatMessage",imMessage)
                        pendingMessages!!.remove(imMessage)
                    }
                }
            }

        }
        // Passing true registers the observer; onDestroy makes the same call with false to
        // unregister it.
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(observer, true)
        receiveObserver = observer
    }

    override fun onDestroy() {
        // Unregisters only if onCreate stored an observer; clearing the field afterwards stops a
        // second unregister.
        receiveObserver?.let {
            NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(it, false)
        }
        receiveObserver = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each start command swaps in a fresh empty queue; START_STICKY asks the system to
        // recreate the service after killing it.
        pendingMessages = LinkedList<IMMessage>()
        return START_STICKY
    }
}
