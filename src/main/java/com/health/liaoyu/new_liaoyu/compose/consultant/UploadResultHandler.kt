/*
 * Success callback for one regular upload that forwards the local path and the returned string, in
 * that order, to onUploaded.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import com.health.liaoyu.new_liaoyu.utils.ToastUtils

class UploadResultHandler(
    private val onUploaded: (String, String) -> Unit,
    private val imagePath: String
) : (String) -> Unit {
    override fun invoke(it: String) {
        // An empty result is treated as a failure and only shows a toast.
        if (it.isEmpty()) {
            ToastUtils.showLongToast("\u4e0a\u4f20\u56fe\u7247\u51fa\u95191")
        } else {
            onUploaded(imagePath, it)
        }
    }
}
