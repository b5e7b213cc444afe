/*
 * Builds an ongoing notification from the given title, text, icons and tap intent, first creating
 * its low-importance channel on Android 8.0 and later.
 */
package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat

/** Builds the ongoing notification of a foreground service (a call, a live room). */
class NotificationUtil(private val context: Context) {

    fun createNotification(title: String, content: String, smallIcon: Int, largeIcon: Bitmap?, intent: PendingIntent): Notification {
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists adds no second channel, so this may run
            // on every call.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW))
        }
        // Because the notification is ongoing, the user cannot swipe it away; the service that
        // posts it has to cancel it or leave the foreground.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(smallIcon)
            .setLargeIcon(largeIcon)
            .setContentIntent(intent)
            .setOngoing(true)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "voice_service"
        private const val CHANNEL_NAME = "通话"
    }
}
