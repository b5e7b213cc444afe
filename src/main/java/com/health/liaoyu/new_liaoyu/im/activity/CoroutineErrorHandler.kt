package com.health.liaoyu.new_liaoyu.im.activity

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler(
        key: CoroutineExceptionHandler.Key,
        private val activity: NewImChatActivity) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * Any uncaught coroutine failure in this context goes to the activity's request-error
     * handling; the exception itself is ignored.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        activity.handleRequestError()
    }
}
