/*
 * Coroutine exception handler that closes the given nickname dialog when a coroutine it is
 * attached to fails, discarding the exception itself.
 */
package com.health.liaoyu.new_liaoyu.im.view

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class DismissOnErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val dialog: ImNickNameDialog
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        dialog.dismiss()
    }
}
