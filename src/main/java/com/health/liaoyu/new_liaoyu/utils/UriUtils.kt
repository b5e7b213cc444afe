/*
 * Opens an in-app URI from whichever activity ActivityManager reports as current. dispatch first
 * folds any "&r=" part of the URI into the referrer, then branches on the host: "liveroom" goes
 * through call, live and permission checks, and every other host launches directly. openView
 * instead fires a plain ACTION_VIEW intent with no referrer and no checks.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager

class UriUtils(private val uri: String?, private var referrer: String? = "") {

    /**
     * The intent carries data but no action, so the URI alone decides which activity handles it.
     * Any exception is dropped silently.
     */
    private fun startUriIntent() {
        try {
            val intent = Intent().apply {
                setData(Uri.parse(uri))
                if (referrer?.isNotEmpty() == true) {
                    putExtra("r", referrer)
                }
            }
            ActivityManager.getInstance().getCurrentActivity()?.startActivity(intent)
        } catch (_: Exception) {
        }
    }

    /**
     * Returns with no feedback during a voice call or channel, and with a toast while a live
     * session is running. The launch waits until permission is granted.
     */
    private fun startLiveRoomWithPermission() {
        if (ImChatVoiceManager.getInstance().isCalling()) return
        if (ImChatVoiceManager.isInChannel()) return
        if (LiveManager.isLiving()) {
            // 判断正在进行中
            ActivityManager.getInstance().getCurrentActivity()?.getString(R.string.live_room_create_now)?.let {
                ToastUtils.show(it)
            }
            return
        }
        // RxPermissionsUtils needs a FragmentActivity, so any other current activity stops the
        // launch.
        val activity = ActivityManager.getInstance().getCurrentActivity() as? FragmentActivity ?: return
        RxPermissionsUtils(activity).requestPermissions(onGranted = {
            startUriIntent()
        })
    }

    fun dispatch() {
        if (uri.isNullOrEmpty()) return
        if (ActivityManager.getInstance().getCurrentActivity() == null && ActivityManager.getInstance().getCurrentActivity()?.isFinishing == true) return
        // referrer加参数
        if (uri.contains("&r=")) {
            val id = uri.indexOf("&r=")
            if (id != -1) {
                val uriEnd = uri.substring(id + 3, uri.length)
                // referrer结果加判断
                val lastChar = referrer?.lastOrNull()?.toString()
                if (lastChar != null && lastChar == ".") {
                    referrer += uriEnd
                } else {
                    referrer = uriEnd
                }
            }
        }
        // A missing or unknown host falls to the else branch and launches just like imchat.
        val type: String? = Uri.parse(uri).host
        when (type) {
            "imchat" -> {
                startUriIntent()
            }

            "liveroom" -> {
                startLiveRoomWithPermission()
            }

            else -> {
                startUriIntent()
            }
        }
    }

    fun openView() {
        try {
            if (ActivityManager.getInstance().getCurrentActivity() == null && ActivityManager.getInstance().getCurrentActivity()?.isFinishing == true) return
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                setData(Uri.parse(uri))
            }
            ActivityManager.getInstance().getCurrentActivity()?.startActivity(intent)
        } catch (_: Exception) {
        }
    }
}
