/*
 * Takes a selected local image path and starts a private upload through
 * QiNiuUtils.uploadPrivateFile. Each upload gets a new PrivateUploadResultHandler holding that
 * path, plus the shared PrivateUploadFailureHandler.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import com.health.liaoyu.new_liaoyu.utils.QiNiuUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils

class PrivateSelectedImageUploader(
    private val activity: ConsultantSaveDataActivity,
    private val onUploaded: (String, String) -> Unit
) : (String) -> Unit {
    override fun invoke(imagePath: String) {
        uploadPrivateImage(imagePath)
    }

    fun uploadPrivateImage(imagePath: String) {
        // An empty path only shows a toast, and no upload is started.
        if (imagePath.isEmpty()) {
            ToastUtils.showLongToast("\u9009\u62e9\u56fe\u7247\u51fa\u9519")
        } else {
            QiNiuUtils(activity).uploadPrivateFile(imagePath, PrivateUploadResultHandler(onUploaded, imagePath), PrivateUploadFailureHandler)
        }
    }
}
