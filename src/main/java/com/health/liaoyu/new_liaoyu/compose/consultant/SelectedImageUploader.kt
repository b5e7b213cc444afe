/*
 * Takes a selected local image path and starts an upload through QiNiuUtils.uploadImage. Each
 * upload gets a new UploadResultHandler bound to that path, plus the shared UploadFailureHandler
 * for errors.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import com.health.liaoyu.new_liaoyu.utils.QiNiuUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils

class SelectedImageUploader(
    private val activity: ConsultantSaveDataActivity,
    private val onUploaded: (String, String) -> Unit
) : (String) -> Unit {
    override fun invoke(imagePath: String) {
        uploadSelectedImage(imagePath)
    }

    fun uploadSelectedImage(imagePath: String) {
        // An empty path only shows a toast, and no upload is started.
        if (imagePath.isEmpty()) {
            ToastUtils.showLongToast("\u9009\u62e9\u56fe\u7247\u51fa\u9519")
        } else {
            QiNiuUtils(activity).uploadImage(imagePath, UploadResultHandler(onUploaded, imagePath), UploadFailureHandler)
        }
    }
}
