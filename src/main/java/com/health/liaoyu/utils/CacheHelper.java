package com.health.liaoyu.utils;

import android.content.Context;

import com.health.liaoyu.api.RemindApi;
import com.health.liaoyu.entity.RemindResp;

/**
 * Brings what shows from the kept reminders up to date after a fetch: today's reminder
 * notification.
 */
public class CacheHelper {

    public static void update(Context context) {
        String data = PrefUtils.getRemindEventsData();
        RemindResp resp = null;
        if (!StringUtils.isEmpty(data)) {
            try {
                resp = new RemindApi().parseRemindResp(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NotificationChannels.updateReminders(context, resp == null ? null : resp.getEvents());
    }

    public static void updateNotification(Context context) {
        update(context);
    }
}
