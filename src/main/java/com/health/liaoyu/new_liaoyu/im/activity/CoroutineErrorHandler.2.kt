package com.health.liaoyu.new_liaoyu.im.activity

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
     * The exception is dropped; only the chat state is refreshed.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        activity.refreshChatState()
    }
}
