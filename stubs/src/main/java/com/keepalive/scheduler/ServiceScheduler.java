/** Stand-in for the keep-alive scheduler (com.keepalive.scheduler, not served): restarts a service
 *  every given number of seconds through AlarmManager. */
package com.keepalive.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

public class ServiceScheduler {
    public static void schedule(Context context, Class<? extends Service> service, int intervalSeconds) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms == null || intervalSeconds <= 0) return;
        Intent intent = new Intent(context, service);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent restart = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(context, 0, intent, flags)
                : PendingIntent.getService(context, 0, intent, flags);
        long interval = intervalSeconds * 1000L;
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval,
                interval, restart);
    }
}
