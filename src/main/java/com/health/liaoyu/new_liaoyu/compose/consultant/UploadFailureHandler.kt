/*
 * Stateless failure callback for regular image uploads that only shows a long toast.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import com.health.liaoyu.new_liaoyu.utils.ToastUtils

object UploadFailureHandler : () -> Unit {
    override fun invoke() {
        ToastUtils.showLongToast("\u4e0a\u4f20\u56fe\u7247\u51fa\u9519")
    }
}
