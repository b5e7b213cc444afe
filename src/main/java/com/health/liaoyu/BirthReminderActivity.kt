/*
 * Shows the choice between two birthday reminder modes, stored through PrefUtils as type 0 or 1,
 * and keeps the calendar entries in line with that choice. refreshToggles reads the stored type,
 * marks the matching toggle image as selected and then acts on it. Type 0 removes earlier calendar
 * reminders on a background thread. Type 1 fetches reminder data and adds it to the calendar.
 * Because onCreate ends with refreshToggles, opening the screen while type 1 is stored starts a
 * fresh sync each time.
 */
package com.health.liaoyu

import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.health.liaoyu.api.RemindApi
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.utils.PrefUtils
import com.health.liaoyu.utils.ReminderNotifier
import org.jetbrains.anko.doAsync

class BirthReminderActivity : BaseActivity() {

    private val reminderHtml = "安卓系统运行环境复杂，75%的用户遇到过<b>「传统提醒」</b>未及时到达的问题，我们建议您使用生日<b>「强提醒」。</b><br/><br/>" +
            "传统提醒：<br/>使用 APP 推送实现，需要 APP 在后台运行才能收到提醒，比较耗电。需要复杂的设置，却无法100%保证按时收到。<br/><br/>" +
            "强提醒：<br/>理论<b>「成功率100%」</b>，不要求 APP 后台运行，<b>「不会增加电量消耗」</b>。通过系统日历功能实现，每天最多仅一条，不影响日历的整洁。"

    // ======= Override Functions =========

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_birth_reminder)
        setTitle("生日提醒方式")
        initListeners()
        refreshToggles()
    }

    // ======= Helper Functions ==========

    fun initListeners() {
        // Html.fromHtml turns the <b> and <br/> tags in the text into bold spans and line breaks.
        findViewById<TextView>(R.id.tvRemind).text = Html.fromHtml(reminderHtml)
        findViewById<ImageView>(R.id.normalToggle).setOnClickListener {
            // The dialog decides what gets stored; the screen only refreshes when the dialog is
            // dismissed, reading whatever type is saved by then.
            CommonUtils.showReminderDialog(this@BirthReminderActivity, false)
                    .setOnDismissListener { refreshToggles() }
        }
        findViewById<ImageView>(R.id.strongToggle).setOnClickListener {
            // Storing 1 and then refreshing runs syncRemindResp through the type 1 branch.
            PrefUtils.setReminderType(this@BirthReminderActivity, 1)
            refreshToggles()
        }
    }

    fun refreshToggles() {
        // A stored value other than 0 or 1 leaves both toggles unselected, and neither branch
        // below runs.
        val type = PrefUtils.getReminderType(this)
        findViewById<ImageView>(R.id.normalToggle).setImageResource(if (type == 0)
            R.drawable.mind_service_selected
        else
            R.drawable.mind_service_unselected)
        findViewById<ImageView>(R.id.strongToggle).setImageResource(if (type == 1)
            R.drawable.mind_service_selected
        else
            R.drawable.mind_service_unselected)

        // Apply the selected reminder type.
        when (type) {
            0 -> {
                PrefUtils.setReminderType(this, 0)
                doAsync {
                    // Removal happens only if an earlier sync set the added flag, and it runs off
                    // the main thread.
                    if (PrefUtils.isCalendarReminderAdded(this@BirthReminderActivity)) {
                        ReminderNotifier.removeCalendarReminders(this@BirthReminderActivity)
                    }
                }
            }
            1 -> syncRemindResp()
        }
    }

    private fun syncRemindResp() {
        // The fetch starts 600 ms later on a background thread; on failure the user is told and
        // the added flag stays unset.
        Handler().postDelayed({ doAsync {
            try {
                // An exception from either the fetch or the calendar insert lands in the same
                // catch.
                val resp = RemindApi().fetchRemind(PrefUtils.getRemindParam());
                ReminderNotifier.addCalendarReminders(this@BirthReminderActivity, resp)
                PrefUtils.setCalendarReminderAdded(this@BirthReminderActivity, true)
            } catch (e: Exception) {
                // doAsync runs this block on a background thread, so the Toast is posted back to
                // the UI thread.
                runOnUiThread {
                    Toast.makeText(this@BirthReminderActivity, "强提醒设置失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        } }, 600)
    }
}
