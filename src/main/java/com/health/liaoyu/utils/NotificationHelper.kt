/*
 * Posts and clears chat notices. notifyNewMessage and notifySystemMessage each build an Intent and
 * pass it to notify. notify wraps the Intent in a PendingIntent, records the id in posted, and
 * shows the notice under the tag "im" through manager. manager makes the channel on first use on
 * Android 8 and later. cancelNotification removes every id in posted, plus, on Android 6 and
 * later, every active notice that carries the tag, and then empties the set.
 */
package com.health.liaoyu.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.health.liaoyu.new_liaoyu.im.activity.SystemMessageActivity
import com.health.liaoyu.new_liaoyu.utils.ActivityManager

/**
 * Status-bar notices of incoming IM messages, in the IM channel ("105590") that the main screen
 * registers. One notice per conversation; opening a chat clears them.
 */
object NotificationHelper {

    private const val CHANNEL_ID = "105590"
    private const val SYSTEM_ID = 105591
    private const val TAG = "im"
    /**
     * Ids shown since the last cancelNotification. Every read and write of this set is made under
     * its own lock.
     */
    private val posted = mutableSetOf<Int>()

    private fun manager(context: Context): NotificationManager {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android 8. Below that, NotificationCompat ignores the channel
        // id, so nothing has to be created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "IM", NotificationManager.IMPORTANCE_HIGH))
        }
        return manager
    }

    private fun notify(id: Int, title: String, content: String, intent: Intent) {
        val context = ActivityManager.getInstance().getContext()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The notice id is also the request code, so each conversation keeps its own
        // PendingIntent. FLAG_UPDATE_CURRENT puts the newest extras into it. FLAG_IMMUTABLE stops
        // whoever fires it from changing the Intent.
        val pending = PendingIntent.getActivity(context, id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .setContentIntent(pending)
            .build()
        // The id is recorded before the notice is posted, so a cancelNotification that runs right
        // after still finds it.
        synchronized(posted) { posted.add(id) }
        // The tag and the id together name the notice, so a later notice with the same id replaces
        // the earlier one instead of stacking below it.
        manager(context).notify(TAG, id, notification)
    }

    /** A new chat message from [sessionId]; tapping it opens that chat. */
    fun notifyNewMessage(sessionId: String, content: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("liaoyu://imchat"))
        intent.setPackage(ActivityManager.getInstance().getContext().packageName)
        intent.putExtra("SessionId", sessionId)
        // The same session id always gives the same hash and so the same notice. For example, two
        // messages from one session leave only the later text showing.
        notify(sessionId.hashCode(), "新消息", content, intent)
    }

    /** A system notice; tapping it opens the system messages. */
    fun notifySystemMessage(content: String) {
        val context = ActivityManager.getInstance().getContext()
        // The id is fixed, so each system notice replaces the one before it.
        notify(SYSTEM_ID, "系统消息", content, Intent(context, SystemMessageActivity::class.java))
    }

    fun cancelNotification(context: Context?) {
        // A null context returns without cancelling anything, and posted stays as it was.
        context ?: return
        val manager = manager(context)
        synchronized(posted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // posted lives only in memory and starts empty in a new process, so active notices
                // with the tag are gathered too. Below Android 6, only the ids recorded in posted
                // can be cancelled.
                manager.activeNotifications.filter { it.tag == TAG }.forEach { posted.add(it.id) }
            }
            posted.forEach { manager.cancel(TAG, it) }
            posted.clear()
        }
    }
}
