package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.utils.LogUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Coroutine exception handler
 */
class CoroutineErrorHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * Uncaught coroutine exceptions are only logged at debug level with a fixed tag; the error is
     * not rethrown or shown.
     */
    override fun handleException(context: CoroutineContext, e: Throwable) {
        LogUtils.d(e.toString(), "======v====")
    }
}
