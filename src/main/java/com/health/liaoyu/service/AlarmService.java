/*
 * Started with typeID 257, it reads the cached reminder-event JSON from preferences and refreshes
 * the reminder state in NotificationChannels. It notifies every event that is due today, already
 * past, and whose uuid is not in the stored notified list. The last such event in list order may
 * also open AlarmDialogActivity when the app is not in the foreground. The notified uuids are
 * saved back so later runs skip them.
 */
package com.health.liaoyu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.AlarmDialogActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.api.RemindApi;
import com.health.liaoyu.entity.RemindEvent;
import com.health.liaoyu.entity.RemindResp;
import com.health.liaoyu.utils.NotificationChannels;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;

public class AlarmService extends Service {


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        if (intent != null) {
            // -1 is the default when the extra is missing; every typeID other than 257 is ignored.
            int typeID = intent.getIntExtra("typeID", -1);
            if (typeID == 257) {
                checkReminders();
            }
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void checkReminders() {
        String reminderEventsData = PrefUtils.getRemindEventsData();
        // With no cached data the reminders are updated with null and nothing is notified.
        if (StringUtils.isEmpty(reminderEventsData)) {
            NotificationChannels.updateReminders(getApplicationContext(), null);
            return;
        }
        try {
            RemindApi remindApi = new RemindApi();
            RemindResp resp = remindApi.parseRemindResp(reminderEventsData);
            // An unparsable response returns before anything is touched; a null event list still
            // goes to updateReminders first.
            if (resp == null)
                return;
            ArrayList<RemindEvent> remindEvents = resp.getEvents();
            NotificationChannels.updateReminders(getApplicationContext(), remindEvents);
            if (remindEvents == null)
                return;
            ArrayList<String> notifiedList = PrefUtils.getNotifiedEventIds();
            // 即将要提醒的列表
            ArrayList<String> newNotifiedList = new ArrayList<String>();
            RemindEvent waitingEvent = null;
            long nowTime = System.currentTimeMillis();
            SimpleDateFormat todaySimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String todayString = todaySimpleDateFormat.format(nowTime);
            for (RemindEvent event : remindEvents) {
                // Each uuid is notified at most once, because it is kept in the notified list.
                if (!notifiedList.contains(event.getUuid())) {
                    // 如果已经过了提醒时间
                    if (nowTime >= (event.getTimestamp() * 1000L)) {
                        // Only events due on today's local date notify. An event overdue since an
                        // earlier day is skipped and not added to the list.
                        if (todayString.equals(todaySimpleDateFormat.format(event.getTimestamp() * 1000L))) {
                            newNotifiedList.add(event.getUuid());
                            NotificationChannels.notifyEvent(event, getApplicationContext());
                            // Each match overwrites waitingEvent, so the dialog shows only the
                            // last due event in list order.
                            waitingEvent = event;
                        }
                    }
                }
            }
            showAlarmDialog(waitingEvent);
            // New ids come first, then the old ones; the list is saved even when nothing new
            // fired.
            newNotifiedList.addAll(notifiedList);
            PrefUtils.saveNotifiedEventIds(newNotifiedList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示弹窗提醒
     */
    private void showAlarmDialog(RemindEvent waitingEvent) {
        if (waitingEvent == null)
            return;
        // While the app is in the foreground no dialog opens; the notification already posted is
        // the only alert.
        if (MyApplication.getInstance().isInForeground())
            return;

        Intent alarmDialog = new Intent(this, AlarmDialogActivity.class);

        //此处要设置  否则报错
        alarmDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Keeps the dialog out of the recent-tasks list.
        alarmDialog.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        alarmDialog.putExtra("event", waitingEvent);
        startActivity(alarmDialog);
    }

}
