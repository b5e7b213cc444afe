package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.utils.LogUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key must be CoroutineExceptionHandler.Key so coroutines can find this handler.
 */
class CoroutineErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: NewImChatActivity
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * Uncaught coroutine exceptions are only logged at debug level with a fixed tag; the error is
     * not rethrown or shown. Only the chat state is refreshed.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogUtils.d(exception.toString(), "======v====")
        activity.updateChatState()
    }
}
