/*
 * Keeps reminder work running in the background: from Android O on it holds itself in the
 * foreground, and it listens for time, date, login and app-specific broadcasts. On each start or
 * broadcast it decides whether to fetch reminder data from the server again. checkPeriodically
 * keeps the last fetch time in a small private XML file and fetches at most once every four hours;
 * otherwise it only refreshes the cache. It then fires locally scheduled reminders through
 * notifyDueEvents. requestBirthdayData gets a session and then the remind events, stores them in
 * preferences and retries on errors with a shared counter. fetchServerContent stores daily content
 * and the next-fetch value.
 */
package com.health.liaoyu.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Xml;

import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.RemindResp;
import com.health.liaoyu.entity.ScheduledReminder;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.CacheHelper;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.NotificationChannels;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.ReminderNotifier;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.volley.RequestManager;
import com.health.statistics.statistics.LogUtils;
import com.keepalive.scheduler.ServiceScheduler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class CoreService extends Service {
    private final String logTag = "CoreService";
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * service, which for services is the main thread; it delays the retries of
     * requestBirthdayData.
     */
    private Handler handler = new Handler();
    /**
     * Shared by both retry paths of requestBirthdayData. It is reset by a successful event fetch
     * and when checkPeriodically starts a new four-hour fetch.
     */
    private int retryCount = 0;
    /**
     * Milliseconds of the last server fetch, reloaded from core_check_time.xml on each check; 0
     * means no fetch has been recorded yet.
     */
    private long lastCheckTime = 0l;
    /**
     * SolarDate day last seen by the receiver; -1 makes the first broadcast record the current
     * day.
     */
    private int lastDay = -1;

    public CoreService() {
    }

    public static void stopService(Context context) {
        // A null context is ignored; otherwise the service is stopped by its explicit component.
        if (context == null)
            return;
        Intent stopIntent = new Intent(context, CoreService.class);
        context.stopService(stopIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A service started with startForegroundService must call startForeground soon after, so
        // it is done both here and in onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NotificationChannels.FOREGROUND_NOTIFICATION_ID,
                    NotificationChannels.buildForegroundNotification(this, "提醒服务运行中"));
        }


        // ACTION_TIME_TICK arrives every minute and only to receivers registered at runtime, which
        // is why the filter is built in code and kept for the service's lifetime.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction("com.health.person.update");
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.health.login");
        filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        filter.addAction("com.health.alarmchanged");
        filter.addAction("com.health.updateanni");
        registerReceiver(receiver, filter);
        // The scheduler is skipped for one manufacturer string. On all other devices
        // ServiceScheduler.schedule is asked to restart this service, with the argument 7200.
        if (!"oppo".equals(Build.MANUFACTURER)) {
            ServiceScheduler.schedule(getApplicationContext(), CoreService.class, 7200);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        LogUtils.log(logTag, "onStartCommand");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NotificationChannels.FOREGROUND_NOTIFICATION_ID,
                    NotificationChannels.buildForegroundNotification(this, "提醒服务运行中"));

        }

        // Every start runs the periodic check and then fetches daily content, whatever the
        // four-hour window says.
        checkPeriodically();

        fetchServerContent();


        // START_STICKY makes the system recreate the service after it is killed; onStartCommand
        // may then get a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is removed here so it is not leaked.
        unregisterReceiver(receiver);

        try {
            // If the app is in the foreground when the service is destroyed, it restarts itself as
            // a foreground service; otherwise it removes its notification. Failures are only
            // logged.
            if (MyApplication.getInstance() != null && MyApplication.getInstance().getApplicationContext() != null && MyApplication.getInstance().isInForeground()) {
                Intent intent = new Intent(this, CoreService.class);
                ContextCompat.startForegroundService(this, intent);
                LogUtils.log(logTag, "restartService");
            } else {
                stopForeground(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every broadcast resets both RequestManager instances before acting on it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // 每天内容变化
            if (lastDay != SolarDate.now().getDay()) {
                lastDay = SolarDate.now().getDay();
            }
            RequestManager.getDefault().reset();
            RequestManager.forTimeout(30000).reset();

            // Person-update, login and anniversary-update broadcasts fetch again. An alarm change
            // first clears the notified ids that AlarmService keeps, then fetches. Time, date,
            // unlock and package-restart broadcasts run checkPeriodically.
            if (intent.getAction().equals("com.health.person.update") || intent.getAction().equals("com.health.login") || intent.getAction().equals("com.health.updateanni")) {
                requestBirthdayData();
            } else if (intent.getAction().equals("com.health.alarmchanged")) {
                // 重置数据
                PrefUtils.saveNotifiedEventIds((ArrayList<String>) null);
                // 强制刷新
                requestBirthdayData();
            } else {
                checkPeriodically();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 请求生日数据
     */
    private void requestBirthdayData() {
        // With no logged-in user nothing is fetched and no retry is scheduled.
        if (!MyApplication.getInstance().isLoggedIn())
            return;
        // This runs in two steps: fetchSession supplies uid and token, then fetchRemindEvents is
        // called with them and the argument 30.
        SessionManager.getInstance().fetchSession(new SessionManager.SessionCallback() {
            @Override
            public void onSuccess(UserSession userSession) {
                BirthdayApi.fetchRemindEvents(userSession.getUid(), userSession.getToken(), 30, new ApiCallback<RemindResp>() {
                    @Override
                    public void onSuccess(int requestID, RemindResp resp) {
                        // A success clears the retry counter that both error paths share.
                        retryCount = 0;
                        if (resp != null) {
                            // The raw message is what AlarmService later parses from preferences.
                            // A null response stores an empty string, which AlarmService reads as
                            // no events.
                            PrefUtils.setRemindEventsData(resp.getMessage());
                            // 更新cache
                            refreshCache();
                        } else {
                            PrefUtils.setRemindEventsData("");
                        }
                        // On one manufacturer, with system reminders enabled, the response is also
                        // posted through ReminderNotifier. Any failure there is swallowed, so the
                        // stored data stays.
                        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && PrefUtils.isSystemReminderEnabled(getApplicationContext())) {
                            try {
                                ReminderNotifier.post(getApplication(), resp);
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                        // Only error code 432 clears the saved auth and schedules a retry; other
                        // event-fetch errors are dropped.
                        if (e.getCode() == 432) {
                            PrefUtils.clearAuth();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Retries 3000 ms apart with the counter at 1, 2 and 3. On
                                        // the fourth failure the counter reaches 4, is reset to 0
                                        // and nothing more is fetched.
                                        retryCount = retryCount + 1;
                                        if (retryCount > 3) {
                                            retryCount = 0;
                                            return;
                                        }
                                        requestBirthdayData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 3000);
                        }
                    }
                });
            }

            @Override
            public void onError(BirthdayPlusException e) {
                // A failed session fetch always clears the auth and retries after 3000 ms. Here
                // the counter is left above 3 when it gives up; it is cleared again by a
                // successful event fetch or by the four-hour branch of checkPeriodically.
                PrefUtils.clearAuth();
                handler.postDelayed(() -> {
                    try {
                        retryCount = retryCount + 1;
                        if (retryCount > 3) {
                            return;
                        }
                        requestBirthdayData();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }, 3000);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void refreshCache() {
        CacheHelper.update(getApplicationContext());
    }

    private void checkPeriodically() {
        // readParam returns an empty string when the file is missing or unreadable; in that case
        // the in-memory lastCheckTime is kept.
        String lastCheckString = readParam("core_check_time.xml");
        if (!TextUtils.isEmpty(lastCheckString)) {
            lastCheckTime = Long.parseLong(lastCheckString);
        }
        // On the first run it records now and fetches at once.
        if (lastCheckTime == 0) {
            lastCheckTime = System.currentTimeMillis();
            saveParam(String.valueOf(lastCheckTime), "core_check_time.xml");
            requestBirthdayData();
            fetchServerContent();
        } else {
            long now = System.currentTimeMillis();
            // 4*60*60*1000 = 14,400,000 ms, which is four hours. A check five hours after the last
            // fetch fetches again; one after three hours only refreshes the cache.
            if ((now - lastCheckTime) > 4 * 60 * 60 * 1000) {
                retryCount = 0;
                lastCheckTime = now;
                saveParam(String.valueOf(lastCheckTime), "core_check_time.xml");
                requestBirthdayData();
                fetchServerContent();
            } else {
                refreshCache();
            }
        }

        // Local scheduled reminders are checked on every call, whichever branch ran.
        notifyDueEvents(getApplicationContext());
    }

    /**
     * Static so any Context can call it. It fires ScheduledReminders whose trigger time of day is
     * within 60 seconds of now, with now and the trigger both in seconds. Cycles 0 to 4 each have
     * their own repeat rule; other cycle values are ignored.
     */
    public static void notifyDueEvents(Context context) {
        long now = System.currentTimeMillis() / 1000;
        ArrayList<ScheduledReminder> reminders = PrefUtils.getScheduledReminders(context);
        if (reminders == null || reminders.size() == 0)
            return;
        for (ScheduledReminder data : reminders) {
            int cycle = data.getCycle();
            long trigger = data.getTriggerTime();
            long lastNotify = PrefUtils.getLastNotifyTime(data.getId());
            // The absolute difference modulo 86400 seconds gives how far now is from the trigger's
            // time of day. Example: now is 3 days and 45 s after the trigger, so 259245 % 86400 =
            // 45, which is within the window.
            long diffValue = (now - trigger);
            if (diffValue < 0) {
                diffValue = -diffValue;
            }
            if ((diffValue % (24 * 60 * 60)) > 60) {
                // 如果误差超过一分钟 跳过
                continue;
            }
            // Cycle 0 is recorded with markNotified, not with the setLastNotifyTime used by the
            // other cycles.
            if (cycle == 0) {
                // 按照固定时间提醒 走到这一步说明到了需要提醒的时候了
                NotificationChannels.notifyReminder(context, data);
                // 标记当天已经提醒过了
                PrefUtils.markNotified(context, data.getId());

                long timetrigger = now - data.getTriggerTime();
                if (timetrigger > 60) {
                    PrefUtils.markNotified(context, data.getId());
                }

            } else if (cycle == 1) {
                // 按天提醒
                Calendar lastNotifyCalendar = Calendar.getInstance();
                // With no recorded time the calendar stays at now; the lastNotify == 0 test below
                // still forces a notification.
                if (lastNotify != 0)
                    lastNotifyCalendar.setTimeInMillis(lastNotify);
                Calendar nowCalendar = Calendar.getInstance();
                // Daily cycle: it fires when the day of month of the last notification differs
                // from today's. Only the day of month is compared.
                if (lastNotifyCalendar.get(Calendar.DAY_OF_MONTH) != nowCalendar.get(Calendar.DAY_OF_MONTH) || lastNotify == 0) {
                    // 和上次提醒日期不是同一天 提醒
                    NotificationChannels.notifyReminder(context, data);
                    // 标记已经提醒过了
                    PrefUtils.setLastNotifyTime(data.getId(), System.currentTimeMillis());
                } else {
                    // 跳过
                }
            } else if (cycle == 3) {
                // 按月提醒
                Calendar lastNotifyCalendar = Calendar.getInstance();
                if (lastNotify != 0)
                    lastNotifyCalendar.setTimeInMillis(lastNotify);
                Calendar nowCalendar = Calendar.getInstance();
                Calendar triggerCalendar = Calendar.getInstance();
                triggerCalendar.setTimeInMillis(trigger * 1000L);
                // The due day is the trigger's day of month capped at this month's length.
                // Example: a trigger on the 31st fires on the 30th in a 30-day month and on the
                // 28th or 29th in February.
                boolean isDueDay = Math.min(triggerCalendar.get(Calendar.DAY_OF_MONTH), nowCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) == nowCalendar.get(Calendar.DAY_OF_MONTH);
                // It fires at most once per calendar month, comparing the year and month of the
                // last notification.
                if (isDueDay && (lastNotifyCalendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR) || lastNotifyCalendar.get(Calendar.MONTH) != nowCalendar.get(Calendar.MONTH) || lastNotify == 0)) {
                    // 和上次提醒不是同一个月 提醒
                    NotificationChannels.notifyReminder(context, data);
                    // 标记已经提醒过了
                    PrefUtils.setLastNotifyTime(data.getId(), System.currentTimeMillis());
                } else {
                    // 跳过
                }
            } else if (cycle == 2) {
                // 按照周提醒
                Calendar lastNotifyCalendar = Calendar.getInstance();
                if (lastNotify != 0)
                    lastNotifyCalendar.setTimeInMillis(lastNotify);
                Calendar nowCalendar = Calendar.getInstance();
                Calendar triggerCalendar = Calendar.getInstance();
                triggerCalendar.setTimeInMillis(trigger * 1000L);
                // Weekly cycle: due when the weekday matches the trigger's, and fires at most once
                // per pair of year and week of year.
                boolean isDueDay = triggerCalendar.get(Calendar.DAY_OF_WEEK) == nowCalendar.get(Calendar.DAY_OF_WEEK);
                if (isDueDay && (lastNotifyCalendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR) || lastNotifyCalendar.get(Calendar.WEEK_OF_YEAR) != nowCalendar.get(Calendar.WEEK_OF_YEAR) || lastNotify == 0)) {
                    // 和上次提醒周不是同一周 提醒
                    NotificationChannels.notifyReminder(context, data);
                    // 标记已经提醒过了
                    PrefUtils.setLastNotifyTime(data.getId(), System.currentTimeMillis());
                } else {
                    // 跳过
                }
            } else if (cycle == 4) {
                // 按照年提醒
                Calendar lastNotifyCalendar = Calendar.getInstance();
                if (lastNotify != 0)
                    lastNotifyCalendar.setTimeInMillis(lastNotify);
                Calendar nowCalendar = Calendar.getInstance();
                // Yearly cycle: only the year of the last notification is compared, so it fires in
                // the first time-of-day window of each new year.
                if (lastNotifyCalendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR) || lastNotify == 0) {
                    // 和上次提醒年不是同一年 提醒
                    NotificationChannels.notifyReminder(context, data);
                    // 标记已经提醒过了
                    PrefUtils.setLastNotifyTime(data.getId(), System.currentTimeMillis());
                } else {
                    // 跳过
                }
            }
        }
    }

    /**
     * Writes vals as the text of a single params element, overwriting the private file; errors are
     * only logged.
     */
    public void saveParam(String vals, String path) {
        try {
            FileOutputStream fos = openFileOutput(path, MODE_PRIVATE);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(fos, "utf-8");
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "params");
            serializer.text(vals);
            serializer.endTag(null, "params");
            serializer.endDocument();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the last params element, or an empty string when the file is missing or
     * cannot be parsed.
     */
    public String readParam(String path) {
        String result = "";
        try {
            FileInputStream fis = openFileInput(path);
            // 获得pull解析器对象
            XmlPullParser parser = Xml.newPullParser();
            // 指定解析的文件和编码
            parser.setInput(fis, "utf-8");
            int eventType = parser.getEventType(); // 获得事件类型

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        if ("params".equals(parser.getName())) {
                            // nextText leaves the parser on the END_TAG, so the next() below moves
                            // on past this element.
                            result = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }

                eventType = parser.next();// 获得下一个事件类型
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Daily content: on success it reads an optional "cv" object holding "type" and "content",
     * plus a top-level "next" value. Errors and exceptions are ignored.
     */
    private void fetchServerContent() {
        BirthdayApi.fetchDailyContent(new ApiCallback<BaseResp>() {
            @Override
            public void onError(BirthdayPlusException e) {
            }

            @Override
            public void onSuccess(int requestID, BaseResp resp) {
                if (resp == null) return;
                if (resp.getData() == null) return;
                LogUtils.log(logTag, "getcontentfromeserver");

                try {
                    JSONObject jsonObject = resp.getData();
                    JSONObject picJSON = jsonObject.optJSONObject("cv");
                    int type = 0;
                    String content = "";
                    if (picJSON != null) {
                        type = picJSON.optInt("type");
                        content = picJSON.optString("content");
                    }
                    // optInt gives 0 when "next" is missing, and that 0 is still saved.
                    long next = jsonObject.optInt("next");
                    PrefUtils.saveNextFetch(next);

                    // next has already been saved at this point, so empty content still updates
                    // the next-fetch value.
                    if (StringUtils.isEmpty(content)) return;

                    // Type 0 content goes through CommonUtils.decodeContent before it is saved;
                    // type 1 is saved as it is; any other type is dropped.
                    if (type == 0) {
                        CommonUtils.saveContent(getApplicationContext(), CommonUtils.decodeContent(content));
                    } else if (type == 1) {
                        CommonUtils.saveContent(getApplicationContext(), content);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
