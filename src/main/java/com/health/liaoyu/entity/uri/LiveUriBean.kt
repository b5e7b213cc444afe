/*
 * Opens the live room for a uri, but first returns silently while a voice call is active, the app
 * is already in a live room or voice channel, or the Activity is finishing.
 */
package com.health.liaoyu.entity.uri

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.health.liaoyu.MyApplication
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils
import com.health.liaoyu.utils.DensityUtils
import com.health.liaoyu.utils.DialogUtils

class LiveUriBean : BaseUriBean() {
    override fun doHandUri() {
        val imChatVoiceManager = ImChatVoiceManager
        if (imChatVoiceManager.getInstance().isCalling()) {
            return
        }

        if (MyApplication.instance.isInLive || imChatVoiceManager.isInChannel()) {
            return
        }

        context?.let { context ->
            if (context is Activity && context.isFinishing) {
                return
            }
            // With storage permission granted the jump is immediate; otherwise a permission
            // request is only possible from a FragmentActivity, so other contexts do nothing.
            val hasPermission = DensityUtils.hasStoragePermission()
            val baseActivity = context as? FragmentActivity
            if (hasPermission) {
                DensityUtils.jumpToLiveRoom(context, uri, null, null)
            } else if (baseActivity != null) {
                RxPermissionsUtils(baseActivity).requestStoragePermission { granted, shouldShowRequestPermissionRationale ->
                    if (granted) {
                        DensityUtils.jumpToLiveRoom(context, uri, null, null)
                    } else if (shouldShowRequestPermissionRationale) {
                        DialogUtils.showPermissionDialog(
                            context, "需要存储权限", "请授予聊喻存储权限"
                        )
                    }
                }
            }
        }
    }
}
