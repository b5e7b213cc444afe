/*
 * Runs a foreground service whose notification is built from the start intent's extras. Each start
 * reads the title, content, icon, live flag and session id. It passes the session id and live flag
 * on to NotifyTransitionActivity through a PendingIntent, and posts the notification with
 * startForeground under id 1. START_STICKY asks the system to recreate the service after killing
 * it.
 */
package com.health.liaoyu.new_liaoyu.service

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.activity.NotifyTransitionActivity
import com.health.liaoyu.new_liaoyu.utils.Utils
import notification.NotificationUtil

class VoiceService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        val title = intent?.getStringExtra("title");
        val content = intent?.getStringExtra("content");
        val largeIcon = intent?.getIntExtra("largeIcon", R.drawable.ly_logo);
        val isVideo = intent?.getBooleanExtra("isLive", false) ?: false
        val accid = intent?.getStringExtra("sessionId");
        val  notifyIntent = Intent(this, NotifyTransitionActivity::class.java)
        notifyIntent.putExtra("INTENT_SESSION_ID", accid)
        notifyIntent.putExtra("IS_LIVE", isVideo)
        // A request code taken from the current time keeps each start's PendingIntent separate, so
        // earlier ones with old extras are not reused.
        val  pendingIntent =  PendingIntent.getActivity(this,System.currentTimeMillis().toInt(),notifyIntent, PendingIntent.FLAG_MUTABLE);
        // A missing intent or extra gives the logo.
        val bitmap = (largeIcon ?: R.drawable.ly_logo).let { Utils.drawableToBitmap(this, it) }
        val notification = NotificationUtil(this).createNotification(title ?: "", content ?: "", R.drawable.ly_logo, bitmap, pendingIntent)
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q){
            try {
                // On Q and above, microphone and media playback types are requested together; if
                // that throws, the call is retried with media playback only.
                this.startForeground(1,notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE or ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
            } catch (e: java.lang.Exception) {
                this.startForeground(1,notification,ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            }
        }else{
            this.startForeground(1,notification)
        }
        return START_STICKY
    }
}
