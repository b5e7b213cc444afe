/*
 * Reads and writes a few flags and texts in MMKV through MMKVUtils, which is a store separate from
 * PrefUtils' SharedPreferences file. The exception is setWelfareMinutes, which hands off to
 * PrefUtils with a null context, so PrefUtils uses its fallback context and the free_minutes key.
 * The welfare flag is stored as the int 1 or 0 rather than a boolean.
 */
package com.health.liaoyu.utils

import android.content.Context
import com.health.liaoyu.date.SolarDate
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils

/**
 * Small settings of the older v2 tabs (discover welfare dialog, message tab previews), kept in MMKV.
 */
object PrefUtil {
    private const val WELFARE_DIALOG_SHOWN = "welfare_dialog_shown"
    private const val SYSTEM_MESSAGE = "system_message"
    private const val SERVICE_MESSAGE = "service_message"

    /**
     * Only a stored 1 counts as shown. Any other int reads as not shown.
     */
    @JvmStatic
    fun isWelfareDialogShown(): Boolean = MMKVUtils.getInt(WELFARE_DIALOG_SHOWN) == 1

    @JvmStatic
    fun setWelfareDialogShown(shown: Boolean) = MMKVUtils.put(WELFARE_DIALOG_SHOWN, if (shown) 1 else 0)

    /** The free chat minutes of the welfare offer, where the other versions keep them. */
    @JvmStatic
    fun setWelfareMinutes(minutes: Int) = PrefUtils.saveFreeMinutes(null, minutes)

    /** Latest text of the system notices, shown as the preview of their row. */
    @JvmStatic
    fun getSystemMessage(): String = MMKVUtils.getString(SYSTEM_MESSAGE)

    /**
     * The text, null included, is passed to MMKVUtils.put as it is.
     */
    @JvmStatic
    fun setSystemMessage(text: String?) = MMKVUtils.put(SYSTEM_MESSAGE, text)

    /** Latest text of the customer-service chat, shown as the preview of its row. */
    @JvmStatic
    fun getServiceMessage(): String = MMKVUtils.getString(SERVICE_MESSAGE)

    @JvmStatic
    fun setServiceMessage(text: String?) = MMKVUtils.put(SERVICE_MESSAGE, text)

    /** The birthday-permission prompt (GuideAuthActivity): 1 later, 2 not for 30 days, 3 shown. */
    @JvmStatic
    fun setAuthAlertState(state: Int) = MMKVUtils.put("auth_alert_state", state)

    /**
     * Stores the wall-clock milliseconds of the moment the prompt was shown.
     */
    @JvmStatic
    fun recordAuthAlertShown() = MMKVUtils.put("auth_alert_shown_at", System.currentTimeMillis())

    /**
     * Stores, as a Long, the value that SolarDate.toMillis(0, 0) returns for the date.
     */
    @JvmStatic
    fun saveAuthLaterDate(context: Context, date: SolarDate) = MMKVUtils.put("auth_later_date", date.toMillis(0, 0))

    @JvmStatic
    fun setAuthGranted(context: Context, granted: Boolean) = MMKVUtils.put("auth_granted", granted)
}
