package com.health.liaoyu.utils

import com.health.liaoyu.new_liaoyu.utils.MMKVUtils

/**
 * Small settings of the older v2 tabs (discover welfare dialog, message tab previews), kept in MMKV.
 */
object PrefUtil {
    private const val WELFARE_DIALOG_SHOWN = "welfare_dialog_shown"
    private const val SYSTEM_MESSAGE = "system_message"
    private const val SERVICE_MESSAGE = "service_message"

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

    @JvmStatic
    fun setSystemMessage(text: String?) = MMKVUtils.put(SYSTEM_MESSAGE, text)

    /** Latest text of the customer-service chat, shown as the preview of its row. */
    @JvmStatic
    fun getServiceMessage(): String = MMKVUtils.getString(SERVICE_MESSAGE)

    @JvmStatic
    fun setServiceMessage(text: String?) = MMKVUtils.put(SERVICE_MESSAGE, text)
}
