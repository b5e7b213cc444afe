/*
 * Explains why a runtime permission is needed. setupViews picks a message for permissionType, the
 * agree button passes the context and permissionType to b0_2.l, and the cancel button dismisses.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.view.View
import android.widget.TextView
import com.health.liaoyu.R
import com.hjq.permissions.b0_2

class PermissionsDialog() : NewBaseFragmentDialog(R.layout.new_dialog_permissions) {

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private var permissionType = ""
    constructor(permissionType: String) : this() {
        this.permissionType = permissionType
    }

    /**
     * Does not dismiss the dialog itself, and does nothing when the fragment has no context.
     */
    private fun onAgreeClick(view: View?) {
        context?.let { b0_2.l(it, permissionType) }
    }

    private fun onCancelClick(view: View?) {
        dismiss()
    }

    override fun setupViews(view: View) {

        // Matches the full permission string exactly. Any other value, including the default empty
        // string, shows an empty message, and the !! throws if permissions_content is missing.
        findView<TextView>(R.id.permissions_content)!!.text = when (permissionType) {
            "android.permission.READ_MEDIA_IMAGES" -> "需要存储权限，才能展示和选择相册中的图片。"
            "android.permission.BLUETOOTH_CONNECT" ->"需要蓝牙链接权限，以便语音沟通"
            "android.permission.CAMERA" -> "需要相机权限，才能拍照/摄像。"
            "android.permission.RECORD_AUDIO" -> "需要麦克风权限，才能语音通话。"
            "android.permission.READ_PHONE_STATE" -> "需要通话状态权限（不/无法获取通话内容），以便语音通话 / 问答录音"
            "android.permission.NOTIFICATION_SERVICE" -> "需要通知权限，用于确保后台通话不中断"
            "android.permission.SYSTEM_ALERT_WINDOW" -> "需要悬浮窗权限，才能后台使用直播/连麦功能。"
            else -> ""
        }

        findView<TextView>(R.id.permissions_agree)?.run {
            setOnClickListener(::onAgreeClick)
        }

        findView<TextView>(R.id.permissions_cancel)?.run {
            setOnClickListener(::onCancelClick)
        }
    }
    private fun <T : View> findView(id: Int): T? {
        return viewCache.getOrPut(id) {
            view?.findViewById<T>(id) ?: return null
        } as? T
    }


}
