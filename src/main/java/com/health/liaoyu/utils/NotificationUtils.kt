/*
 * Builds the ongoing, low-importance notice that carries the given text for a foreground service.
 * On Android 8 and later, each call first registers the channel. Registering a channel that
 * already exists leaves it unchanged, so repeat calls are harmless.
 */
package com.health.liaoyu.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/** The persistent notice of the app's foreground services. */
object NotificationUtils {

    const val NOTIFICATION_ID = 105600
    private const val CHANNEL_ID = "105600"

    fun createNotification(context: Context, content: String): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Service", NotificationManager.IMPORTANCE_LOW))
        }
        // setOngoing keeps the user from swiping the notice away. IMPORTANCE_LOW on the channel
        // keeps it silent.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentText(content)
            .setOngoing(true)
            .build()
    }
}
