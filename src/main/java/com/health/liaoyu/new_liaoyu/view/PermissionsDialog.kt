/*
 * A permission explanation dialog in which contentType picks one of five fixed messages. The agree
 * button opens this app's system settings page so the user can grant the permission there, then
 * dismisses. Cancel only dismisses.
 */
package com.health.liaoyu.new_liaoyu.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog

/**
 * 权限弹窗
 * contentType：
 *              file：文件
 *              live：直播/连麦
 *              image：相机
 *              voice：语音
 *              install：安装APK
 */
class PermissionsDialog(
    private val contentType: String, layoutId: Int = R.layout.new_dialog_permissions
) : NewBaseFragmentDialog(layoutId) {

    override fun setupViews(view: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val content = requireView().findViewById<TextView>(R.id.permissions_content)
        // Matching is exact and case-sensitive, so any other contentType, such as "File", leaves
        // the message empty.
        content.text = when (contentType) {
            "file" -> {
                "需要存储权限，才能展示和选择相册中的图片。"
            }

            "live" -> {
                "需要悬浮窗权限，才能后台使用直播/连麦功能。"
            }

            "image" -> {
                "需要相机权限，才能拍照/摄像。"
            }

            "voice" -> {
                "需要麦克风权限，才能语音沟通。"
            }

            "install" -> {
                "需要安装应用权限，才能完成升级包的安装。"
            }

            else -> {
                ""
            }
        }
        getView()?.findViewById<TextView>(R.id.permissions_agree)
            ?.setOnClickListener { onSettingsClick(it) }
        getView()?.findViewById<TextView>(R.id.permissions_cancel)
            ?.setOnClickListener { onCancelClick(it) }
    }

    /**
     * 去设置
     */
    private fun onSettingsClick(v: View) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI points ACTION_APPLICATION_DETAILS_SETTINGS at this app's own details
        // page rather than the general settings list.
        val uri = Uri.fromParts("package", context?.packageName, null)
        intent.data = uri
        // startActivity on a fragment needs it attached to a host, so it runs before dismiss.
        startActivity(intent)
        dismiss()
    }

    /**
     * 取消
     */
    private fun onCancelClick(v: View) {
        dismiss()
    }
}
