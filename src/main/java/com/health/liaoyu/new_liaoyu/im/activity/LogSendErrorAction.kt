/*
 * Takes a numeric failure code and writes it through LogUtils.logError with a fixed marker string.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.utils.LogUtils

/** 打印发送错误日志 **/
private object LogSendErrorAction : (Int) -> Unit {
    override fun invoke(code: Int) {
        logSendError(code)
    }

    private fun logSendError(code: Int) {
        LogUtils.logError(code.toString(), "======error=====")
    }
}
