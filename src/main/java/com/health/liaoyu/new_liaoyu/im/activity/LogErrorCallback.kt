/*
 * Singleton handler that passes an Int code as text, together with a fixed error marker, to
 * LogUtils.log.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.utils.LogUtils

object LogErrorCallback : Function1<Int, Unit> {
    override fun invoke(code: Int) {
        logError(code)
    }

    private fun logError(code: Int) {
        LogUtils.log(code.toString(), "======error=====")
    }
}
