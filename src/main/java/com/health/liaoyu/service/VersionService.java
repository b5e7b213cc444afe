/*
 * Shows and updates an ongoing download-progress notification for an app update. Progress is read
 * from the static AppUpdateActivity.downloadProgress by a self-rescheduling Handler loop that
 * onCreate starts by calling handleMessage directly. onStartCommand builds the notification at 0%,
 * and each loop pass redraws its text and bar when progress has risen; once progress passes 99 the
 * notification is cancelled and the service stops. Every notify uses id 0, so each update replaces
 * the previous one, and onDestroy sets stopped and clears the queue to end the loop.
 */
package com.health.liaoyu.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.AppUpdateActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.utils.NotificationChannels;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.volley.VolleyManager;

public class VersionService extends Service {

    private NotificationManager notificationManager;
    /**
     * Built in showProgressNotification and reused by the handler for every progress update.
     */
    Notification notification;

    private Handler progressHandler;
    /**
     * Last progress value seen, used to skip redraws when the download has not advanced.
     */
    private int lastProgress = 0;
    private boolean isUpdating = false;
    /**
     * Volatile because it is written in onDestroy and read on each handler pass.
     */
    private volatile boolean stopped = false;

    /**
     * Custom layout holding the title, progress text and bar; null until onStartCommand builds it.
     */
    RemoteViews notificationView = null;

    public VersionService() {
        // Each message schedules the next one from a new thread at once, with no delay, so this
        // loops continuously until progress passes 99 or the service is destroyed.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (stopped) {
                    return;
                }
                // Above 99 means the download reached 100%, so the progress notification is
                // removed.
                if (AppUpdateActivity.downloadProgress > 99) {
                    notificationManager.cancel(0);
                    stopSelf();
                    return;
                }
                if (AppUpdateActivity.downloadProgress > lastProgress) {
                    // onCreate runs the first pass before onStartCommand builds the notification,
                    // so early passes find these null and skip drawing.
                    if (notificationView != null && notification != null) {
                        int progress = AppUpdateActivity.downloadProgress;
                        notificationView.setTextViewText(R.id.n_text, "当前进度：" + progress + "% ");
                        notificationView.setProgressBar(R.id.n_progress, 100, progress, false);
                        notificationManager.notify(0, notification);
                        VdsAgent.onNotify(notificationManager, 0, notification);
                    }
                }

                // The message is sent from a background thread but handled on the Handler's own
                // looper, which keeps the loop going with no delay between passes.
                new Thread() {
                    @Override
                    public void run() {
                        isUpdating = false;
                        Message msg = progressHandler.obtainMessage();
                        progressHandler.sendMessage(msg);
                    }
                }.start();

                lastProgress = AppUpdateActivity.downloadProgress;
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("VersionService", "onCreate");
        isUpdating = true;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Called directly on the creating thread rather than posted, so the first pass runs before
        // onCreate returns.
        progressHandler.handleMessage(new Message());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        showProgressNotification(0);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopped = true;
        // Pending messages are removed, and the stopped check in handleMessage ignores any a
        // still-running thread sends afterwards.
        progressHandler.removeCallbacksAndMessages(null);
    }

    private void showProgressNotification(int progress) {
        Intent notifyIntent = new Intent(this, AppUpdateActivity.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is only available from Android M; Android 12 and later require an
        // explicit mutability flag.
        int piFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        VdsAgent.onPendingIntentGetActivityShortBefore(this, 0, notifyIntent, piFlags);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, piFlags);
        VdsAgent.onPendingIntentGetActivityShortAfter(this, 0, notifyIntent, piFlags, pendingIntent);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "聊喻");
        mBuilder.setAutoCancel(true);
        mBuilder.setColor(ContextCompat.getColor(this, R.color.red));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O, so the channel is created before
            // the notification is built.
            NotificationChannels.createChannel(this, notificationManager);
        }

        notification = mBuilder
                .setSmallIcon(R.drawable.notification_small)
                .setTicker("下载提示")
                .setWhen(System.currentTimeMillis())
                .build();
        // The ongoing flag keeps the user from swiping the notification away during the download.
        notification.flags = notification.flags
                | Notification.FLAG_ONGOING_EVENT;

        String manufacturer = android.os.Build.MANUFACTURER;
        // Manufacturer names are compared in lower case; an empty or unmatched name falls back to
        // the same default layout as "xiaomi".
        if (StringUtils.isNotEmpty(manufacturer)) {
            manufacturer = manufacturer.toLowerCase();
            if (manufacturer.equals("xiaomi")) {
                notificationView = new RemoteViews(getPackageName(), R.layout.notification_version);
            } else if (manufacturer.equals("meizu")) {
                notificationView = new RemoteViews(getPackageName(), R.layout.notification_version_meizu);
            } else if (manufacturer.equals("samsung")) {
                notificationView = new RemoteViews(getPackageName(), R.layout.notification_version_samsung);
            } else if (manufacturer.equals("huawei")) {
                notificationView = new RemoteViews(getPackageName(), R.layout.notification_version_huawei);
            } else {
                notificationView = new RemoteViews(getPackageName(), R.layout.notification_version);
            }
        } else {
            notificationView = new RemoteViews(getPackageName(), R.layout.notification_version);
        }

        // 指定个性化视图
        notificationView.setTextViewText(R.id.n_title, "升级提示");
        notificationView.setTextViewText(R.id.n_text, "当前进度：" + progress + "% ");
        // 指定个性化视图中的进度条
        notificationView.setProgressBar(R.id.n_progress, 100, progress, false);
        Bitmap logo = VolleyManager.getBitmap(null, R.drawable.appicon);
        notificationView.setImageViewBitmap(R.id.icon, logo);

        // The custom view replaces the standard layout; tapping opens AppUpdateActivity with
        // SINGLE_TOP, so an instance already on top is reused.
        notification.contentView = notificationView;
        notification.contentIntent = pendingIntent;
        notificationManager.notify(0, notification);
        VdsAgent.onNotify(notificationManager, 0, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
