/*
 * Registers notification channels on Android O and above and builds or posts the app's
 * notifications on them. Every post first calls ensure, so the default, remind and foreground
 * channels exist. The day channel is created only when a summary is shown and is deleted by
 * removeDayChannel; the update channel is created only through createChannel. Tapping a
 * notification opens either a uri inside the app or the launch screen, through openIntent.
 */
package com.health.liaoyu.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.health.liaoyu.R;
import com.health.liaoyu.entity.RemindEvent;
import com.health.liaoyu.entity.ScheduledReminder;

import java.util.ArrayList;

/**
 * The legacy screens' notification channels and the notifications they post: birthday reminders,
 * the day's reminder summary, pushed messages and the reminder service's foreground notice.
 */
public class NotificationChannels {

    /**
     * Channel ids. On Android O and above, a notification built for an id that was never created
     * is not shown.
     */
    public static final String DEFAULT = "default";
    public static final String REMIND = "remind";
    public static final String DAY = "day_remind";
    public static final String FOREGROUND = "foreground";
    public static final String VERSION = "聊喻";
    /**
     * Fixed ids: posting again with the same id replaces the earlier notice instead of adding
     * another.
     */
    public static final int FOREGROUND_NOTIFICATION_ID = 1001;
    private static final int DAY_NOTIFICATION_ID = 1002;

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Recreating an existing channel keeps the importance the user chose, so calling this on every
     * post does not undo the user's settings.
     */
    private static void create(Context context, String id, String name, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager(context).createNotificationChannel(new NotificationChannel(id, name, importance));
        }
    }

    public static void createChannels(Context context) {
        create(context, DEFAULT, "消息通知", NotificationManager.IMPORTANCE_DEFAULT);
        create(context, REMIND, "生日提醒", NotificationManager.IMPORTANCE_HIGH);
        create(context, FOREGROUND, "提醒服务", NotificationManager.IMPORTANCE_LOW);
    }

    public static void ensure(Context context) {
        createChannels(context);
    }

    /**
     * The channel of the app update download progress.
     */
    public static void createChannel(Context context, NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(VERSION, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static void createDayChannel(Context context) {
        create(context, DAY, "今日提醒", NotificationManager.IMPORTANCE_LOW);
    }

    public static void removeDayChannel(Context context) {
        // The summary is cancelled first so it does not stay on screen after its channel is
        // deleted; before O, only the cancel applies.
        manager(context).cancel(DAY_NOTIFICATION_ID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager(context).deleteNotificationChannel(DAY);
        }
    }

    /**
     * Whether notifications are on and none of the app's channels is switched off.
     */
    public static boolean areChannelsEnabled(Context context) {
        // If notifications are switched off for the whole app, the answer is false at once.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (NotificationChannel channel : manager(context).getNotificationChannels()) {
                // A channel at IMPORTANCE_NONE has been turned off by the user; one such channel,
                // even the day or update channel, makes the whole answer false.
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
        }
        return true;
    }

    private static PendingIntent openIntent(Context context, String uri) {
        // An empty or null uri opens the app's launcher screen; any other uri is viewed only by
        // this app's own activities because of setPackage.
        Intent intent = TextUtils.isEmpty(uri)
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
        // The launch intent is null when the app has no launcher activity; the notification then
        // has no tap action.
        if (intent == null) {
            return null;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null uri uses request code 0 and any other uri its hash code. FLAG_IMMUTABLE is
        // required from Android 12 on.
        return PendingIntent.getActivity(context, uri == null ? 0 : uri.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void post(Context context, String channel, int id, String title, String text, String uri) {
        // Creates the channels before every post, so callers need no separate setup step.
        ensure(context);
        // Auto-cancel removes the notice once the user taps it.
        Notification notification = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.appicon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(openIntent(context, uri))
                .build();
        manager(context).notify(id, notification);
    }

    public static void showNotification(Context context, String title, String body, String uri) {
        // The id is the current millisecond count modulo 100000, from 0 to 99999; 123456789 ms
        // gives 56789. A message replaces an earlier one only when their times differ by a
        // multiple of 100000 ms.
        post(context, DEFAULT, (int) (System.currentTimeMillis() % 100000), title, body, uri);
    }

    public static void notifyEvent(RemindEvent event, Context context) {
        // An event without a subtitle falls back to a fixed heading.
        String title = TextUtils.isEmpty(event.getSubtitle()) ? "生日提醒" : event.getSubtitle();
        // The id comes from the event's uuid, so notifying the same event again replaces its
        // earlier notice; a null uuid uses 0, which all such events share.
        post(context, REMIND, event.getUuid() == null ? 0 : event.getUuid().hashCode(), title, event.getDescription(), null);
    }

    public static void notifyReminder(Context context, ScheduledReminder reminder) {
        String title = TextUtils.isEmpty(reminder.getTitle()) ? "提醒" : reminder.getTitle();
        // Same scheme as for events, keyed by the reminder's id; the reminder's uri decides what a
        // tap opens.
        post(context, REMIND, reminder.getId() == null ? 0 : reminder.getId().hashCode(), title, reminder.getContent(), reminder.getUri());
    }

    /**
     * Shows today's reminders as one ongoing summary; no events remove it.
     */
    public static void updateReminders(Context context, ArrayList<RemindEvent> events) {
        // Only events marked as today count; a null list is treated as empty.
        ArrayList<String> today = new ArrayList<>();
        if (events != null) {
            for (RemindEvent event : events) {
                if (event.isToday()) {
                    today.add(event.getDescription());
                }
            }
        }
        if (today.isEmpty()) {
            // Cancelled without deleting the channel, so the summary returns with the next
            // non-empty update.
            manager(context).cancel(DAY_NOTIFICATION_ID);
            return;
        }
        // ensure does not create the day channel, so it is created here before the summary is
        // posted.
        createDayChannel(context);
        // For three events today, the title carries the count 3 and the text is their three
        // descriptions joined by a full-width comma. The summary is ongoing, so the user cannot
        // swipe it away; in this class, only an empty update or removeDayChannel clears it.
        Notification notification = new NotificationCompat.Builder(context, DAY)
                .setSmallIcon(R.drawable.appicon)
                .setContentTitle("今日提醒（" + today.size() + "）")
                .setContentText(TextUtils.join("，", today))
                .setOngoing(true)
                .setContentIntent(openIntent(context, null))
                .build();
        manager(context).notify(DAY_NOTIFICATION_ID, notification);
    }

    public static Notification buildForegroundNotification(Context context) {
        // Uses a fixed default text for the notice.
        return buildForegroundNotification(context, "提醒服务运行中");
    }

    public static Notification buildForegroundNotification(Context context, String text) {
        // The foreground channel must exist before a service shows this notice, so ensure runs
        // first.
        ensure(context);
        // The notice is ongoing, so it stays while posted, and a tap opens the launch screen.
        return new NotificationCompat.Builder(context, FOREGROUND)
                .setSmallIcon(R.drawable.appicon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .setContentIntent(openIntent(context, null))
                .build();
    }
}
