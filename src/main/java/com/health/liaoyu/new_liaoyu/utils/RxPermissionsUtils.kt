/*
 * Checks and requests Android runtime permissions (camera, media images, microphone, phone state,
 * Bluetooth connect and notifications) through XXPermissions, for a host activity or fragment. A
 * constructor captures a Context and a FragmentManager: every check and request reads the context,
 * and every dialog needs the manager. Single-permission flows show a usage-tips dialog when the
 * permission is missing, then request it, dismiss that dialog in both outcomes and show a
 * PermissionsDialog on denial. Live and voice flows choose their permission set by whether the SDK
 * is at least S. Their callbacks run onResult only when every requested permission is granted, and
 * otherwise show one dialog per denied permission. Chained flows request the second permission
 * only from the first one's success callback.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.health.liaoyu.new_liaoyu.view.dialog.PermissionTipsDialog
import com.health.liaoyu.new_liaoyu.view.dialog.PermissionsDialog
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

/**
 * With the primary constructor both fields stay null, so every has-check returns false, no
 * XXPermissions request starts and no dialog is shown.
 */
class RxPermissionsUtils() {

    /**
     * Set only by the secondary constructors and never changed afterwards; null means the helper
     * cannot check or request anything.
     */
    private var context: Context? = null
    /**
     * Either the activity's support manager or the fragment's child manager; while it is null,
     * both dialog helpers do nothing.
     */
    private var fragmentManager: FragmentManager? = null

    /**
     * The activity serves as the context, and its support manager hosts the dialogs.
     */
    constructor(context: FragmentActivity) : this() {
        this.context = context
        fragmentManager = context.supportFragmentManager
    }

    /**
     * A fragment's context is null until it is attached.
     */
    constructor(fragment: Fragment) : this() {
        context = fragment.context
        // Reading childFragmentManager on an unattached fragment throws IllegalStateException, so
        // it is read only when a context was found; a detached fragment gives a helper with both
        // fields null.
        fragmentManager = if (context != null) fragment.childFragmentManager else null
    }

    /** 检查是否已拥有所有权限 */
    private fun hasAllPermissions(): Boolean {
        // The list overload of isGranted is true only when every listed permission is granted.
        // This five-permission query is the fast path that requestAllPermissions uses on S and
        // above.
        return context?.let {
            XXPermissions.isGranted(it, listOf(Permission.RECORD_AUDIO, Permission.BLUETOOTH_CONNECT, Permission.READ_PHONE_STATE, Permission.NOTIFICATION_SERVICE, Permission.CAMERA))
        } ?: false
    }

    /** 检查麦克风权限状态 */
    private fun hasMicrophonePermission(): Boolean {
        // Shared by getMicrophonePermissions (to decide on the tips dialog) and by both
        // result-check methods.
        return context?.let {
            XXPermissions.isGranted(it, listOf(Permission.RECORD_AUDIO))
        } ?: false
    }

    /**
     * Makes the same query as the public hasPhoneStatePermission; it is used to build the missing
     * lists on S and above.
     */
    private fun checkPhoneStatePermissionStatus(): Boolean {
        return context?.let {
            XXPermissions.isGranted(it, listOf(Permission.READ_PHONE_STATE))
        } ?: false
    }

    /** 检查通知权限状态 */
    private fun hasNotificationPermission(): Boolean {
        // Both result-check methods read this on every SDK level.
        return context?.let {
            XXPermissions.isGranted(it, listOf(Permission.NOTIFICATION_SERVICE))
        } ?: false
    }

    /** 检查 Android 12+ 语音消息权限（麦克风 + 蓝牙 + 电话 + 通知） */
    private fun hasVoicePermissions(): Boolean {
        // The same set as hasAllPermissions minus CAMERA; it is the fast path of
        // requestVoicePermissionsWithResult on S and above.
        return context?.let {
            XXPermissions.isGranted(
                it,
                listOf(
                    Permission.RECORD_AUDIO,
                    Permission.BLUETOOTH_CONNECT,
                    Permission.READ_PHONE_STATE,
                    Permission.NOTIFICATION_SERVICE
                )
            )
        } ?: false
    }

    /**
     * Decides whether getFilePermissions shows its tips dialog before requesting.
     */
    private fun hasMediaImagesPermission(): Boolean {
        return context?.let {
            XXPermissions.isGranted(it, listOf(Permission.READ_MEDIA_IMAGES))
        } ?: false
    }

    /** 检查蓝牙权限状态 */
    private fun hasBluetoothConnectPermission(): Boolean {
        // Read only in the S-and-above branches, where Bluetooth connect is part of the required
        // set.
        return context?.let {
            XXPermissions.isGranted(it, listOf(Permission.BLUETOOTH_CONNECT))
        } ?: false
    }

    /**
     * 相册权限回调类
     */
    class FilePermissionCallback(
        private val firstAction: () -> Unit,
        private val secondAction: () -> Unit
    ) : OnPermissionCallback {

        /** 相册权限拒绝回调 */
        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            // Runs the denial action whatever doNotAskAgain says, so callers cannot tell a
            // permanent refusal from a single one.
            secondAction()
        }

        /** 相册权限授予回调 */
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            // Runs the grant action without reading allGranted; the only request that uses this
            // class asks for one permission.
            firstAction()
        }
    }

    /**
     * 相机权限回调类
     */
    class CameraPermissionCallback(
        private val firstAction: () -> Unit,
        private val secondAction: () -> Unit
    ) : OnPermissionCallback {

        /** 相机权限拒绝回调 */
        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            // Runs the denial action without regard to doNotAskAgain.
            secondAction()
        }

        /** 相机权限授予回调 */
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            // Runs the grant action; the only request that uses this class asks for CAMERA alone.
            firstAction()
        }
    }

    /**
     * Asks only for CAMERA, mapping grant to firstAction and denial to secondAction. With a null
     * context neither action ever runs.
     */
    private fun requestCameraPermission(
        firstAction: () -> Unit,
        secondAction: () -> Unit
    ) {
        // Inside the let block, ctx is the non-null context that XXPermissions needs.
        context?.let { ctx ->
            XXPermissions.with(ctx)
                .permission(Permission.CAMERA)
                .request(CameraPermissionCallback(firstAction, secondAction))
        }
    }

    /**
     * 相册权限动态申请
     */
    private fun requestMediaImagesPermission(
        firstAction: () -> Unit,
        secondAction: () -> Unit
    ) {
        // With a null context nothing is requested and neither action runs.
        context?.let { ctx ->
            XXPermissions.with(ctx)
                .permission(Permission.READ_MEDIA_IMAGES)
                .request(FilePermissionCallback(firstAction, secondAction))
        }
    }

    /**
     * Storage request answering (granted, whether a denial may still be explained to the user,
     * i.e. it was not "never ask again"). Does nothing without a context.
     */
    fun requestStoragePermission(onResult: (Boolean, Boolean) -> Unit) {
        // Shows no tips or denial dialog, unlike getFilePermissions; the caller decides what to
        // show from the two flags.
        context?.let { ctx ->
            XXPermissions.with(ctx)
                .permission(Permission.READ_MEDIA_IMAGES)
                .request(object : OnPermissionCallback {
                    // After a grant the second flag is always false.
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) = onResult(allGranted, false)
                    // A plain denial reports (false, true); a denial with do-not-ask-again reports
                    // (false, false).
                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) = onResult(false, !doNotAskAgain)
                })
        }
    }

    /**
     * 以弹窗的形式告知用户开启权限
     */
    private fun showPermissionsDialog(permissionType: String) {
        // Called both from the request flows and from the nested callbacks, which receive this
        // instance as utils. It runs after the system permission result, when the host may already
        // have saved its state.
        fragmentManager?.let { fm ->
            if (fm.isStateSaved) return
            val dialog = PermissionsDialog(permissionType)
            // Every call adds another dialog under the same tag, so denying several permissions at
            // once stacks several dialogs.
            fm.beginTransaction().add(dialog, "PermissionsDialog")?.commit()
        }
    }

    /**
     * Android 12 以下 直播应用所需权限回调类
     */
    class LegacyLivePermissionCallback(
        private val onResult: () -> Unit,
        private val utils: RxPermissionsUtils
    ) : OnPermissionCallback {
        /** 直播权限拒绝回调 */
        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            // Each denied permission in the list gets its own dialog, in the order the list gives
            // them; strings not matched by the when are ignored. For example, denying RECORD_AUDIO
            // and CAMERA shows two dialogs, and onResult is not called.
            for (permission in permissions) {
                when (permission) {
                    Permission.RECORD_AUDIO -> {
                        utils.showPermissionsDialog(Permission.RECORD_AUDIO)
                    }

                    Permission.CAMERA -> {
                        utils.showPermissionsDialog(Permission.CAMERA)
                    }

                    Permission.BLUETOOTH_CONNECT -> {
                        utils.showPermissionsDialog(Permission.BLUETOOTH_CONNECT)
                    }

                    Permission.READ_PHONE_STATE -> {
                        utils.showPermissionsDialog(Permission.READ_PHONE_STATE)
                    }

                    Permission.NOTIFICATION_SERVICE -> {
                        utils.showPermissionsDialog(Permission.NOTIFICATION_SERVICE)
                    }
                }
            }
        }

        /** 直播权限授予回调 */
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            // A partial grant reports allGranted false and does nothing here, so onResult needs
            // the whole requested set.
            if (allGranted) onResult()
        }
    }

    /**
     * 电话状态权限回调类
     */
    class PhoneStatePermissionCallback(
        private val firstAction: () -> Unit,
        private val secondAction: () -> Unit
    ) : OnPermissionCallback {
        /** 电话状态权限 拒绝回调 */
        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            // Denial is passed on to secondAction, which in getPhoneStatePermissions dismisses the
            // tips and shows the denial dialog.
            secondAction()
        }

        /** 电话状态权限 授予回调 */
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            // Grant is passed on to firstAction, which continues the microphone-then-phone chain.
            firstAction()
        }
    }

    /**
     * Android 12 以下 语音消息权限回调类
     */
    class LegacyVoicePermissionCallback(
        private val onResult: () -> Unit,
        private val utils: RxPermissionsUtils
    ) : OnPermissionCallback {
        /** Android 12 以下 语音消息权限 拒绝回调 */
        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            // Same per-permission loop as the live callbacks, but with no CAMERA branch, because
            // the voice flows never request the camera.
            for (permission in permissions) {
                when (permission) {
                    Permission.RECORD_AUDIO -> {
                        utils.showPermissionsDialog(Permission.RECORD_AUDIO)
                    }

                    Permission.BLUETOOTH_CONNECT -> {
                        utils.showPermissionsDialog(Permission.BLUETOOTH_CONNECT)
                    }

                    Permission.READ_PHONE_STATE -> {
                        utils.showPermissionsDialog(Permission.READ_PHONE_STATE)
                    }

                    Permission.NOTIFICATION_SERVICE -> {
                        utils.showPermissionsDialog(Permission.NOTIFICATION_SERVICE)
                    }
                }
            }
        }

        /** Android 12 以下 语音消息权限 授予回调 */
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            // onResult runs only when every requested permission is granted.
            if (allGranted) onResult()
        }
    }

    /**
     * 麦克风权限回调类
     */
    class MicrophonePermissionCallback(
        private val firstAction: () -> Unit,
        private val secondAction: () -> Unit
    ) : OnPermissionCallback {

        /** 麦克风权限拒绝回调 */
        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            // Denial runs secondAction; the microphone flow has no onCancel, so this only
            // dismisses the tips dialog and shows the denial dialog.
            secondAction()
        }

        /** 麦克风权限授予回调 */
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            // Grant runs firstAction, which in getMicrophoneAndPhonePermissions goes on to the
            // phone-state request.
            firstAction()
        }
    }

    /**
     * Android 12 以上 语音消息权限回调类
     */
    class Api31VoicePermissionCallback(
        private val onResult: () -> Unit,
        private val utils: RxPermissionsUtils
    ) : OnPermissionCallback {
        /** Android 12 以上 语音消息权限 拒绝回调 */
        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            // Shows one dialog for each denied permission among the four voice permissions.
            for (permission in permissions) {
                when (permission) {
                    Permission.RECORD_AUDIO -> {
                        utils.showPermissionsDialog(Permission.RECORD_AUDIO)
                    }

                    Permission.BLUETOOTH_CONNECT -> {
                        utils.showPermissionsDialog(Permission.BLUETOOTH_CONNECT)
                    }

                    Permission.READ_PHONE_STATE -> {
                        utils.showPermissionsDialog(Permission.READ_PHONE_STATE)
                    }

                    Permission.NOTIFICATION_SERVICE -> {
                        utils.showPermissionsDialog(Permission.NOTIFICATION_SERVICE)
                    }
                }
            }
        }

        /** Android 12 以上 语音消息权限 授予回调 */
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            // A partial grant does nothing here; onResult needs every requested permission.
            if (allGranted) onResult()
        }
    }

    /**
     * Android 12 以上 直播应用所需权限回调类
     */
    class Api31LivePermissionCallback(
        private val onResult: () -> Unit,
        private val utils: RxPermissionsUtils
    ) : OnPermissionCallback {
        /** Android 12 以上 直播权限拒绝回调 */
        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            // Shows one dialog for each denied permission among the five live permissions.
            for (permission in permissions) {
                when (permission) {
                    Permission.RECORD_AUDIO -> {
                        utils.showPermissionsDialog(Permission.RECORD_AUDIO)
                    }

                    Permission.CAMERA -> {
                        utils.showPermissionsDialog(Permission.CAMERA)
                    }

                    Permission.BLUETOOTH_CONNECT -> {
                        utils.showPermissionsDialog(Permission.BLUETOOTH_CONNECT)
                    }

                    Permission.READ_PHONE_STATE -> {
                        utils.showPermissionsDialog(Permission.READ_PHONE_STATE)
                    }

                    Permission.NOTIFICATION_SERVICE -> {
                        utils.showPermissionsDialog(Permission.NOTIFICATION_SERVICE)
                    }
                }
            }
        }

        /** Android 12 以上 直播权限授予回调 */
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            // A partial grant does nothing here; onResult needs every requested permission.
            if (allGranted) onResult()
        }
    }

    /**
     * 相机权限动态申请
     */
    fun getCameraPermissions(
        title: String = "相机权限使用说明",
        content: String = "星语想调用您的相机，帮您拍照用作附件",
        isDarkTheme: Boolean = false,
        onCancel: (() -> Unit)? = null,
        onSuccess: () -> Unit
    ) {
        // The tips dialog appears only when CAMERA is missing. It is null when the permission is
        // already held, when there is no fragment manager, or when state is saved, hence the
        // null-safe dismiss calls.
        val dialog = if (!hasCameraPermission()) {
            showPermissionTipsDialog(title, content, isDarkTheme)
        } else {
            null
        }
        // Both lambdas capture the dialog so it closes when the result arrives. On denial,
        // onCancel runs before the denial dialog is added.
        requestCameraPermission(
            firstAction = {
                dialog?.dismiss()
                onSuccess()
            },
            secondAction = {
                dialog?.dismiss()
                onCancel?.invoke()
                showPermissionsDialog(Permission.CAMERA)
            }
        )
    }

    /**
     * 文件及相机权限动态申请
     */
    fun getFileAndCameraPermissions(onResult: () -> Unit) {
        // The file request starts only inside the camera success lambda, both with default texts.
        // If the camera is denied, the file step never runs and neither does onResult.
        getCameraPermissions(onSuccess = {
            getFilePermissions(onSuccess = { onResult.invoke() })
        })
    }

    /**
     * 文件(相册)权限动态申请
     */
    fun getFilePermissions(
        title: String = "相册权限使用说明",
        content: String = "星语想访问您的相册，帮您选取照片用作附件",
        isDarkTheme: Boolean = false,
        onCancel: (() -> Unit)? = null,
        onSuccess: () -> Unit
    ) {
        // Shows the album tips dialog only when READ_MEDIA_IMAGES is not yet granted.
        val dialog = if (!hasMediaImagesPermission()) {
            showPermissionTipsDialog(title, content, isDarkTheme)
        } else {
            null
        }
        // On grant the dialog is dismissed before onSuccess; on denial onCancel runs, then the
        // READ_MEDIA_IMAGES denial dialog is shown.
        requestMediaImagesPermission(
            firstAction = {
                dialog?.dismiss()
                onSuccess()
            },
            secondAction = {
                dialog?.dismiss()
                onCancel?.invoke()
                showPermissionsDialog(Permission.READ_MEDIA_IMAGES)
            }
        )
    }

    /**
     * 麦克风及电话权限动态申请
     */
    fun getMicrophoneAndPhonePermissions(onResult: () -> Unit) {
        // Phone state is requested only after the microphone is granted, and onResult runs only
        // when both steps succeed.
        getMicrophonePermissions(onSuccess = {
            getPhoneStatePermissions(onSuccess = { onResult.invoke() })
        })
    }


    /**
     * 麦克风权限动态申请
     */
    fun getMicrophonePermissions(
        title: String = "麦克风权限使用说明",
        content: String = "星语想调用您的麦克风，用于语音通话/语音消息",
        isDarkTheme: Boolean = false,
        onSuccess: () -> Unit
    ) {
        // This flow takes no onCancel, so a denial is reported to the caller only through the
        // absence of onSuccess.
        val dialog = if (!hasMicrophonePermission()) {
            showPermissionTipsDialog(title, content, isDarkTheme)
        } else {
            null
        }
        requestMicrophonePermission(
            firstAction = {
                dialog?.dismiss()
                onSuccess()
            },
            secondAction = {
                dialog?.dismiss()
                //显示提示弹窗
                showPermissionsDialog(Permission.RECORD_AUDIO)
            }
        )
    }

    /**
     * 电话状态权限动态申请
     */
    private fun getPhoneStatePermissions(
        title: String = "来电状态权限使用说明",
        content: String = "星语想监听您的来电状态（不/无法获取通话内容），以便语音沟通 / 问答录音",
        isDarkTheme: Boolean = false,
        onSuccess: () -> Unit
    ) {
        // Uses the public hasPhoneStatePermission to decide whether to show the tips dialog.
        val dialog = if (!hasPhoneStatePermission()) {
            showPermissionTipsDialog(title, content, isDarkTheme)
        } else {
            null
        }
        // A denial only closes the tips and shows the READ_PHONE_STATE dialog; onSuccess is
        // skipped.
        requestPhoneStatePermission(
            firstAction = {
                dialog?.dismiss()
                onSuccess()
            },
            secondAction = {
                dialog?.dismiss()
                showPermissionsDialog(Permission.READ_PHONE_STATE)
            }
        )
    }

    /**
     * 电话权限动态申请
     */
    private fun requestPhoneStatePermission(
        firstAction: () -> Unit,
        secondAction: () -> Unit
    ) {
        // Requests READ_PHONE_STATE alone, and only when a context exists.
        context?.let { ctx ->
            XXPermissions.with(ctx)
                .permission(Permission.READ_PHONE_STATE)
                .request(PhoneStatePermissionCallback(firstAction, secondAction))
        }
    }


    /**
     * 麦克风权限动态申请
     */
    private fun requestMicrophonePermission(
        firstAction: () -> Unit,
        secondAction: () -> Unit
    ) {
        // Requests RECORD_AUDIO alone, and only when a context exists.
        context?.let { ctx ->
            XXPermissions.with(ctx)
                .permission(Permission.RECORD_AUDIO)
                .request(MicrophonePermissionCallback(firstAction, secondAction))
        }
    }

    /**
     * 直播应用所需权限动态申请
     */
    fun getLivePermissions(onResult: () -> Unit) {
        // Build.VERSION_CODES.S is API 31. From there on, five permissions are requested in one
        // call; below it, three (microphone, camera, notifications).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestApi31LivePermissions {
                onResult.invoke()
            }
        } else {
            requestLegacyLivePermissions {
                onResult.invoke()
            }
        }
    }

    /**
     * Only checks and never requests. The missing list keeps a fixed order: microphone, Bluetooth,
     * phone, notification, camera.
     */
    fun requestAllPermissions(onGranted: () -> Unit, onDenied: (ArrayList<String>) -> Unit) {
        // These three are read before the branch because both SDK paths use them.
        val hasMic = hasMicrophonePermission()
        val hasNotif = hasNotificationPermission()
        val hasCamera = hasCameraPermission()
        // Android 12+ 需要检查 BLUETOOTH_CONNECT 权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // hasAllPermissions queries all five again. On failure, Bluetooth and phone are read
            // separately, so only the missing entries are listed; for example, lacking the
            // microphone and Bluetooth gives [RECORD_AUDIO, BLUETOOTH_CONNECT].
            if (hasAllPermissions()) {
                onGranted()
            } else {
                val hasBt = hasBluetoothConnectPermission()
                val hasPhone = checkPhoneStatePermissionStatus()
                val missing = ArrayList<String>()
                if (!hasMic) missing.add(Permission.RECORD_AUDIO)
                if (!hasBt) missing.add(Permission.BLUETOOTH_CONNECT)
                if (!hasPhone) missing.add(Permission.READ_PHONE_STATE)
                if (!hasNotif) missing.add(Permission.NOTIFICATION_SERVICE)
                if (!hasCamera) missing.add(Permission.CAMERA)
                onDenied(missing)
            }
        } else {
            // Below S, Bluetooth connect and phone state are never required or listed.
            if (hasMic && hasNotif && hasCamera) {
                onGranted()
            } else {
                val missing = ArrayList<String>()
                if (!hasMic) missing.add(Permission.RECORD_AUDIO)
                if (!hasNotif) missing.add(Permission.NOTIFICATION_SERVICE)
                if (!hasCamera) missing.add(Permission.CAMERA)
                onDenied(missing)
            }
        }
    }

    /**
     * Android 12 以上 直播应用所需权限动态申请
     */
    private fun requestApi31LivePermissions(onResult: () -> Unit) {
        // All five go into one request. The callback receives this instance so its denial handling
        // can show dialogs through this helper's fragment manager.
        context?.let { ctx ->
            XXPermissions.with(ctx)
                .permission(
                    Permission.RECORD_AUDIO,                // 录音
                    Permission.CAMERA,                      // 相机
                    Permission.BLUETOOTH_CONNECT,           // 蓝牙
                    Permission.READ_PHONE_STATE,            // 电话
                    Permission.NOTIFICATION_SERVICE         // 通知
                )
                .request(Api31LivePermissionCallback(onResult, this))
        }
    }

    /**
     * Android 12 以下 直播应用所需权限动态申请
     */
    private fun requestLegacyLivePermissions(onResult: () -> Unit) {
        // Below S the live request omits Bluetooth connect and phone state.
        context?.let { ctx ->
            XXPermissions.with(ctx)
                .permission(
                    Permission.RECORD_AUDIO,                // 录音
                    Permission.CAMERA,                      // 相机
                    Permission.NOTIFICATION_SERVICE         // 通知
                )
                .request(LegacyLivePermissionCallback(onResult, this))
        }
    }

    /**
     * 语音消息所需权限动态申请（统一）
     */
    fun getVoicePermissions(onResult: () -> Unit) {
        // Chooses the four-permission or the two-permission voice request by SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestApi31VoicePermissions {
                onResult.invoke()
            }
        } else {
            requestLegacyVoicePermissions {
                onResult.invoke()
            }
        }
    }

    /**
     * 语音消息权限检查结果回调
     */
    fun requestVoicePermissionsWithResult(onGranted: () -> Unit, onDenied: (ArrayList<String>) -> Unit) {
        // Only checks and never requests. For example, below S with the microphone granted but
        // notifications not, onDenied receives [NOTIFICATION_SERVICE].
        val hasMic = hasMicrophonePermission()
        val hasNotif = hasNotificationPermission()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The fast path checks all four voice permissions at once; otherwise each one is
            // checked to build the list in the order microphone, Bluetooth, phone, notification.
            if (hasVoicePermissions()) {
                onGranted()
            } else {
                val hasBt = hasBluetoothConnectPermission()
                val hasPhone = checkPhoneStatePermissionStatus()
                val missing = ArrayList<String>()
                if (!hasMic) missing.add(Permission.RECORD_AUDIO)
                if (!hasBt) missing.add(Permission.BLUETOOTH_CONNECT)
                if (!hasPhone) missing.add(Permission.READ_PHONE_STATE)
                if (!hasNotif) missing.add(Permission.NOTIFICATION_SERVICE)
                onDenied(missing)
            }
        } else {
            if (hasMic && hasNotif) {
                onGranted()
            } else {
                val missing = ArrayList<String>()
                if (!hasMic) missing.add(Permission.RECORD_AUDIO)
                if (!hasNotif) missing.add(Permission.NOTIFICATION_SERVICE)
                onDenied(missing)
            }
        }
    }

    /**
     * Android 12 以上 语音消息所需权限动态申请
     */
    private fun requestApi31VoicePermissions(onResult: () -> Unit) {
        // Requests the four voice permissions together, without the camera.
        context?.let { ctx ->
            XXPermissions.with(ctx)
                .permission(
                    Permission.RECORD_AUDIO,                // 录音
                    Permission.BLUETOOTH_CONNECT,           // 蓝牙
                    Permission.READ_PHONE_STATE,            // 电话
                    Permission.NOTIFICATION_SERVICE         // 通知
                )
                .request(Api31VoicePermissionCallback(onResult, this))
        }
    }

    /**
     * Android 12 以下 语音消息所需权限动态申请
     */
    private fun requestLegacyVoicePermissions(onResult: () -> Unit) {
        // Below S the voice request covers only the microphone and notifications.
        context?.let { ctx ->
            XXPermissions.with(ctx)
                .permission(
                    Permission.RECORD_AUDIO,                // 录音
                    Permission.NOTIFICATION_SERVICE         // 通知
                )
                .request(LegacyVoicePermissionCallback(onResult, this))
        }
    }

    /**
     * 权限使用说明弹窗（先告知用途，再申请）
     */
    private fun showPermissionTipsDialog(title: String, content: String, darkTheme: Boolean): PermissionTipsDialog? {
        // Returns the added dialog so the caller can dismiss it after the permission result. It
        // returns null without a manager or after state is saved, which callers handle with
        // null-safe calls.
        return fragmentManager?.let { fm ->
            if (fm.isStateSaved) return@let null
            val dialog = PermissionTipsDialog(title, content, darkTheme)
            // commit schedules the transaction rather than running it at once, and the dialog is
            // returned right away either way.
            fm.beginTransaction().add(dialog, "PermissionTipsDialog")?.commit()
            dialog
        }
    }

    /**
     * 检查相机权限状态
     */
    private fun hasCameraPermission(): Boolean {
        // Uses the single-permission overload of isGranted, unlike the list-based checks above.
        return context?.let { XXPermissions.isGranted(it, Permission.CAMERA) } ?: false
    }

    /**
     * 检查电话状态权限状态
     */
    fun hasPhoneStatePermission(): Boolean {
        // Public form of the phone-state check; it matches checkPhoneStatePermissionStatus.
        return context?.let { XXPermissions.isGranted(it, listOf(Permission.READ_PHONE_STATE)) } ?: false
    }

    companion object

    /**
     * requestPermissions and request both start the microphone-then-phone chain with default
     * dialog texts.
     */
    fun requestPermissions(onGranted: () -> Unit) = getMicrophoneAndPhonePermissions(onGranted)

    fun request(onGranted: () -> Unit) = getMicrophoneAndPhonePermissions(onGranted)

    /**
     * Delegates to the SDK-dependent live request.
     */
    fun requestLivePermissions(onGranted: () -> Unit) = getLivePermissions(onGranted)

    /**
     * requestVoicePermissions and requestVoicePermission both start the SDK-dependent voice
     * request.
     */
    fun requestVoicePermissions(onGranted: () -> Unit) = getVoicePermissions(onGranted)

    fun requestVoicePermission(onGranted: () -> Unit) = getVoicePermissions(onGranted)

    /**
     * Uses the default title, content and light theme of the microphone flow.
     */
    fun requestRecordAudio(onGranted: () -> Unit) = getMicrophonePermissions(onSuccess = onGranted)

    /**
     * Runs the camera flow with default texts and no onCancel.
     */
    fun requestCamera(onGranted: () -> Unit) = getCameraPermissions(onSuccess = onGranted)

    /**
     * Runs the tips-and-request flow of getFilePermissions, not requestStoragePermission, so the
     * caller receives no denial flags.
     */
    fun requestStorage(onGranted: () -> Unit) = getFilePermissions(onSuccess = onGranted)

    /**
     * Camera first, then album, as chained in getFileAndCameraPermissions.
     */
    fun requestFileAndCameraPermissions(onGranted: () -> Unit) = getFileAndCameraPermissions(onGranted)

    /**
     * Overrides only the content text; the title, theme and missing onCancel stay at their
     * defaults.
     */
    fun requestFilePermissions(content: String, onGranted: () -> Unit) =
        getFilePermissions(content = content, onSuccess = onGranted)

    /**
     * Overrides only the content text of the camera tips dialog.
     */
    fun requestCameraPermissions(content: String, onGranted: () -> Unit) =
        getCameraPermissions(content = content, onSuccess = onGranted)
}
