/*
 * Extends the NIM Xiaomi receiver to upload the Xiaomi regId and open links from clicked
 * notifications. onCommandResult lets the base class handle the command first. It then uploads the
 * first command argument as "xiaomi:<arg>" through PushHelper.uploadPushToken. A click parses the
 * message content as JSON and hands its "uri" to UriJumper.
 */
package com.health.liaoyu.new_liaoyu.push

import android.content.Context
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import org.json.JSONObject

class XiaoMiPushNimReceiver : MiPushMessageReceiver() {

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        super.onCommandResult(context, message)
        // Nothing uploads when the argument list is missing or empty, its first entry is empty, or
        // context is null.
        message?.commandArguments?.getOrNull(0)?.takeIf { it.isNotEmpty() }?.let {
            context?.let { ctx ->
                PushHelper.uploadPushToken(ctx, "xiaomi:$it")
            }
        }
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        if (message?.content.isNullOrEmpty()) return

        try {
            // Content that is not valid JSON, or has no non-empty "uri", ends silently, and
            // exceptions from UriJumper are caught too.
            val json = JSONObject(message?.content ?: return)
            val uri = json.optString("uri").takeIf { it.isNotEmpty() } ?: return
            UriJumper(uri).handleUri()
        } catch (e: Exception) {
        }
    }

}
