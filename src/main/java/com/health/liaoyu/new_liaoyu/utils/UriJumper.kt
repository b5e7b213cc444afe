/*
 * Turns a URL string into an implicit Intent started from the activity that
 * ActivityManager.provider.tracker reports as current. handleUri copies the text after "&r=" into
 * the extra, which is sent as Intent extra "r", and then routes on the URI host. The "liveroom"
 * host is refused during a busy voice chat, an open channel or a live broadcast. Every other host,
 * or none, opens directly. Exceptions while starting are swallowed.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.content.Intent
import android.net.Uri
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager

class UriJumper(private val url: String?, private var extra: String? = "") {

    /**
     * The intent has only data and no action, so resolution depends on the URI alone; with no
     * current activity, nothing starts.
     */
    private fun openUrl() {
        try {
            val intent = Intent().apply {
                data = Uri.parse(url)
                if (!extra.isNullOrEmpty()) {
                    putExtra("r", extra)
                }
            }
            ActivityManager.provider.tracker.currentActivity?.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    private fun handleLiveRoom() {
        if (ImChatVoiceManager.instance.checkBusy()) return
        if (ImChatVoiceManager.isInChannel()) return
        // While broadcasting live, a toast is shown instead of navigating.
        if (LiveManager.isLive()) {
            ActivityManager.provider.tracker.currentActivity?.let {
                it.getString(R.string.text_you_are_live_broadcasting)?.let { text ->
                    ToastUtils.showShortToast(text)
                }
            }
            return
        }
        openUrl()
    }

    fun handleUri() {
        if (url.isNullOrEmpty()) {
            return
        }
        if (ActivityManager.provider.tracker.currentActivity == null) {
            ActivityManager.provider.tracker.currentActivity?.let {
                if (it.isFinishing) {
                    return
                }
            }
        }
        // The part after "&r=" becomes the extra, appended to it when the extra ends with a dot
        if (url.contains("&r=")) {
            val idx = url.indexOf("&r=")
            if (idx != -1) {
                val result = url.substring(idx + 3, url.length)
                extra = if (extra?.lastOrNull()?.toString() == ".") {
                    extra + result
                } else {
                    result
                }
            }
        }
        Uri.parse(url).host?.let {
            when (it) {
                "imchat" -> {
                    openUrl()
                }
                "liveroom" -> {
                    handleLiveRoom()
                }
                else -> {
                    openUrl()
                }
            }
        } ?: openUrl()
    }

    /**
     * Sends ACTION_VIEW for url without the "r" extra and without the live-room checks.
     */
    fun openUrlInBrowser() {
        try {
            if (ActivityManager.provider.tracker.currentActivity == null) {
                ActivityManager.provider.tracker.currentActivity?.let {
                    if (it.isFinishing) {
                        return
                    }
                }
            }
            val intent = Intent().apply {
                data = Uri.parse(url)
                action = "android.intent.action.VIEW"
            }
            ActivityManager.provider.tracker.currentActivity?.startActivity(intent)
        } catch (e: Exception) {
        }
    }
}
