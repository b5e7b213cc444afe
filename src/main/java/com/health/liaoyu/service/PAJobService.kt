/*
 * Runs as a scheduled job that refreshes reminder data and shows due local reminders. Each run
 * reads a last-check timestamp from a private XML file. If no timestamp is stored, or more than
 * four hours have passed, it stores the current time and starts two requests: the follow-list
 * reminder request (with delayed retries) and a local-time report that returns config. Otherwise
 * it only refreshes the cached notification. After either branch it always walks the locally
 * scheduled reminders and posts those due for their cycle type. onStartJob returns false while the
 * network callbacks finish later, so the system treats the job as done at once.
 */
package com.health.liaoyu.service

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Xml
import com.health.liaoyu.MyApplication
import com.health.liaoyu.accounts.SessionManager
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BaseResp
import com.health.liaoyu.api.BirthdayApi
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.entity.RemindResp
import com.health.liaoyu.entity.UserSession
import com.health.liaoyu.utils.CacheHelper
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.utils.NotificationChannels
import com.health.liaoyu.utils.PrefUtils
import com.health.liaoyu.utils.ReminderNotifier
import com.health.liaoyu.utils.StringUtils
import com.health.statistics.statistics.LogUtils
import org.xmlpull.v1.XmlPullParser
import java.util.Calendar

class PAJobService : JobService() {
    private val tag = "CoreService"

    /**
     * Shared by both retry paths in requestBirthdayReminders and reset by a successful response
     * and by the four-hour refresh branch.
     */
    private var retryCount = 0
    /**
     * Handler() binds to the Looper of the thread that constructs the service, and the delayed
     * retries run there.
     */
    private val handler = Handler()

    override fun onStartJob(params: JobParameters): Boolean {
        try {
            // Any exception, including a malformed stored timestamp, is logged here; it also skips
            // scheduleReminders for this run.
            checkSyncInterval()
        } catch (e: Exception) {
            LogUtils.e("scheduleJob:", e.toString())
        }
        return false
    }

    private fun requestBirthdayReminders() {
        // When logged out nothing is requested, which also ends any pending retry chain.
        if (!MyApplication.instance.isLoggedIn()) return
        SessionManager.getInstance()
            .requestSession(object : SessionManager.SessionCallback {
                override fun onSuccess(session: UserSession) {
                    BirthdayApi.getUserFollowList(session.uid, session.token, 30, object : ApiCallback<RemindResp>() {
                        override fun onSuccess(code: Int, resp: RemindResp?) {
                            // A successful response clears the count so later failures get a fresh
                            // set of retries.
                            retryCount = 0
                            if(resp != null) {
                                // The cached notification is refreshed only when a response body
                                // exists; a null body just clears the stored message.
                                PrefUtils.saveRemindMessage(resp.message)
                                updateCoreNotification()
                            } else {
                                PrefUtils.saveRemindMessage("")
                            }
                            // 给 xiaomi 手机发送通知
                            val deviceBrand = android.os.Build.MANUFACTURER
                            // The manufacturer match ignores case and also needs reminders
                            // enabled; resp may be null here, and any exception from the notifier
                            // is swallowed.
                            if ("xiaomi".equals(deviceBrand, ignoreCase = true) && PrefUtils.isRemindEnabled(applicationContext)) {
                                try {
                                    ReminderNotifier.showRemindNotification(application, resp)
                                } catch (e: Exception) {
                                }
                            }
                        }
                        override fun onError(e: BirthdayPlusException) {
                            when (e.code) {
                                // Only error code 432 schedules a retry; every other code ends the
                                // request silently.
                                432 -> {
                                    PrefUtils.resetRemindState()
                                    handler.postDelayed( {
                                        try {
                                            // The counter goes up before the check, so re-requests
                                            // run on counts 1 to 3, each 3000 ms apart; the fourth
                                            // firing sees 4, resets to 0 and stops.
                                            retryCount++
                                            if (retryCount > 3) {
                                                retryCount = 0
                                                return@postDelayed
                                            }
                                            requestBirthdayReminders()
                                        } catch (ex: Exception) {
                                            ex.printStackTrace()
                                        }
                                    }, 3000)
                                }
                            }
                        }
                        override fun onFinish() {}
                    })
                }
                // A failure to obtain a session retries on the same 3-second schedule. When this
                // path gives up, the counter is left above 3 until a success or the four-hour
                // branch resets it.
                override fun onError(e: BirthdayPlusException) {
                     // 重试
                    PrefUtils.resetRemindState()
                    handler.postDelayed( {
                        try {
                            retryCount++
                            if (retryCount > 3) return@postDelayed
                            requestBirthdayReminders()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }, 3000)
                }
                override fun onFinish() {}
            })
    }

     fun updateCoreNotification() {
        CacheHelper.updateNotification(applicationContext)
    }

    /**
     * Holds the last server check time in milliseconds, written by saveParam and read back by
     * readParam.
     */
    private val timeFileName = "core_check_time.xml"
    private val monthFileName = "core_check_month.xml"
    private var lastCheckTime: Long = 0
    private fun checkSyncInterval() {
        // readParam returns an empty string when the file is missing, so the first run takes the
        // lastCheckTime == 0 branch.
        val savedTime = readParam(timeFileName)
        if (!TextUtils.isEmpty(savedTime)) {
            lastCheckTime = savedTime.toLong()
        }
        if (lastCheckTime == 0L) {
            lastCheckTime = System.currentTimeMillis()
            saveParam(lastCheckTime.toString(), timeFileName)
            requestBirthdayReminders()
            fetchConfig()
        } else {
            val now = System.currentTimeMillis()
            // 4 * 60 * 60 * 1000 = 14,400,000 ms. For example, a last check 14,400,001 ms ago
            // triggers a refresh, and one exactly 14,400,000 ms ago does not.
            if (now - lastCheckTime > 4 * 60 * 60 * 1000) {
                retryCount = 0
                lastCheckTime = now
                saveParam(lastCheckTime.toString(), timeFileName)
                requestBirthdayReminders()
                fetchConfig()
            } else {
                // Inside the four-hour window only locally cached data is redrawn; no network call
                // is made.
                updateCoreNotification()
            }
        }
        // Always check scheduled reminders
        scheduleReminders(applicationContext)
    }

    /**
     * Check all scheduled reminders and show notification if due
     */
    private fun scheduleReminders(context: Context) {
        // Seconds, to match item.triggerTime.
        val now = System.currentTimeMillis() / 1000

        // A null or empty list ends the walk before any time checks.
        val reminders = PrefUtils.getScheduledReminders(context) ?: return
        if (reminders .size == 0) return
         for (item in reminders) {
            val type = item.cycle
            // Compared below as milliseconds through Calendar.timeInMillis, with 0 meaning the
            // reminder has never fired.
            val lastShown = PrefUtils.getLastTriggerTime(item.id)

            // Passes only when the distance to item.triggerTime is within 60 s of a whole number of days.
            // For example, item.triggerTime = 1000 and now = 1000 + 3 * 86400 + 30 gives 30, so the item
            // fires.
            if ((Math.abs(item.triggerTime - now) % 86400) > 60) continue

            // Cycle 0 fires once when the time-of-day gate passes and is marked shown.
            if (type == 0) {
                NotificationChannels.notifyReminder(context, item)
                PrefUtils.markReminderShown(context, item.id)
                if (now - item.triggerTime > 60) {
                    PrefUtils.markReminderShown(context, item.id)
                }
            } else if (type == 1) {
                // When lastShown is 0, last stays at the current time and sameDay is true, so the
                // explicit lastShown == 0 test is what lets a first daily reminder fire.
                val last = Calendar.getInstance().apply {
                    if (lastShown != 0L) timeInMillis = lastShown
                }
                // Only the day of month is compared, not month or year.
                val sameDay = last.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                if (!sameDay || lastShown == 0L) {
                    NotificationChannels.notifyReminder(context, item)
                    PrefUtils.saveLastTriggerTime(item.id, System.currentTimeMillis())
                }
            } else if (type == 3) {
                val last = Calendar.getInstance().apply {
                    if (lastShown != 0L) timeInMillis = lastShown
                }
                val today = Calendar.getInstance()
                val sameMonth = last.get(Calendar.YEAR) == today.get(Calendar.YEAR) && last.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                // triggerTime is in seconds, so it is multiplied by 1000 before being set as
                // milliseconds.
                val dueDay = Calendar.getInstance().apply { timeInMillis = item.triggerTime * 1000L }.get(Calendar.DAY_OF_MONTH)
                // The due day is clamped to the month's length. For example, a reminder set on the
                // 31st fires on the 30th in a 30-day month.
                val isDueDay = minOf(dueDay, today.getActualMaximum(Calendar.DAY_OF_MONTH)) == today.get(Calendar.DAY_OF_MONTH)
                if (isDueDay && (!sameMonth || lastShown == 0L)) {
                    NotificationChannels.notifyReminder(context, item)
                    PrefUtils.saveLastTriggerTime(item.id, System.currentTimeMillis())
                }
            } else if (type == 2) {
                val last = Calendar.getInstance().apply {
                    if (lastShown != 0L) timeInMillis = lastShown
                }
                val today = Calendar.getInstance()
                // Weekly reminders fire on the matching weekday, at most once per YEAR and
                // WEEK_OF_YEAR pair of the default Calendar.
                val sameWeek = last.get(Calendar.YEAR) == today.get(Calendar.YEAR) && last.get(Calendar.WEEK_OF_YEAR) == today.get(Calendar.WEEK_OF_YEAR)
                val isDueDay = Calendar.getInstance().apply { timeInMillis = item.triggerTime * 1000L }.get(Calendar.DAY_OF_WEEK) == today.get(Calendar.DAY_OF_WEEK)
                if (isDueDay && (!sameWeek || lastShown == 0L)) {
                    NotificationChannels.notifyReminder(context, item)
                    PrefUtils.saveLastTriggerTime(item.id, System.currentTimeMillis())
                }
            } else if (type == 4) {
                val last = Calendar.getInstance().apply {
                    if (lastShown != 0L) timeInMillis = lastShown
                }
                // Yearly reminders fire at most once per calendar year, on any day that passes the
                // time-of-day gate.
                val sameYear = last.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                if (!sameYear || lastShown == 0L) {
                    NotificationChannels.notifyReminder(context, item)
                    PrefUtils.saveLastTriggerTime(item.id, System.currentTimeMillis())
                }
            }
        }
    }


    /**
     * Writes the value as the text of a single params element. MODE_PRIVATE replaces any earlier
     * file content, and failures are only printed.
     */
    private fun saveParam(param: String, fileName: String) {
        try {
            val out = openFileOutput(fileName, Context.MODE_PRIVATE)
            val serializer = Xml.newSerializer()
            serializer.setOutput(out, "utf-8")
            serializer.startDocument("utf-8", true)
            serializer.startTag(null, "params")
            serializer.text(param)
            serializer.endTag(null, "params")
            serializer.endDocument()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pulls events until the end of the document and keeps the text of the last params element. It
     * returns "" when the file is missing or unreadable.
     */
    private fun readParam(fileName: String): String {
        var param = ""
        try {
            val input = openFileInput(fileName)
            val parser = Xml.newPullParser()
            parser.setInput(input, "utf-8")
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        if ("params" == parser.name) {
                            param = parser.nextText()
                        }
                    }
                }
                eventType = parser.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return param
    }


    /**
     * Reports local time and reads the reply: "next" is stored as the next check time, and the
     * optional "cv" object can carry a notification.
     */
    private fun fetchConfig() {
        BirthdayApi.reportLocalTime(object : ApiCallback<BaseResp>() {
                override fun onSuccess(code: Int, resp: BaseResp?) {
                    // A reply without a JSON body returns before the next check time is saved.
                    if (resp?.toJsonObject() == null) return
                    try {
                        val obj = resp.toJsonObject()
                        val cv = obj.optJSONObject("cv")
                        var content = ""
                        var type = 0
                        if (cv != null) {
                            type = cv.optInt("type")
                            content = cv.optString("content")
                        }
                        // optInt yields 0 when "next" is absent, and that 0 is still saved.
                        PrefUtils.saveNextCheckTime(obj.optInt("next").toLong())
                        // Empty content stops here, after the next check time has already been
                        // stored.
                        if (StringUtils.isEmpty(content)) return
                        // Type 0 content is passed through formatContent first, type 1 is shown as
                        // is, and any other type shows nothing.
                        if (type == 0) {
                            CommonUtils.showNotification(applicationContext, CommonUtils.formatContent(content))
                        } else if (type == 1) {
                            CommonUtils.showNotification(applicationContext, content)
                        }
                    } catch (e: Exception) {
                        // ignore
                    }
                }
                override fun onError(e: BirthdayPlusException) {}
                override fun onFinish() {}
            })
    }

    /**
     * Returning true asks JobScheduler to reschedule the job if it is stopped early.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        return true
    }
}
