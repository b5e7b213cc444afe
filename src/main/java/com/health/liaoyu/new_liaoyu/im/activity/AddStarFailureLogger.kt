package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.utils.ToastUtils

/**
 * Reports a failed add star operation
 */
object AddStarFailureLogger {
    /**
     * Shows the error text after a fixed prefix as a long toast.
     */
    fun logAddStarFailure(error: String) {
        ToastUtils.showLongToast("添加星标失败$error")
    }
}
