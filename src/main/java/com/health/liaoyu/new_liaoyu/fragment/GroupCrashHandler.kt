/*
 * A coroutine exception handler for group loading. When a coroutine fails it asks the fragment to
 * refresh its empty view, turns the group loading flag off, and logs the exception to Umeng crash
 * reporting under the tag "UmengException3".
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.umeng.umcrash.UMCrash

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class GroupCrashHandler(private val fragment: MessageFragment) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler{
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 此处可以捕获协程异常
        fragment.callUpdateEmptyView()
        // The loading flag is cleared here as well, so that a failed coroutine does not leave the
        // group loading state switched on.
        fragment.setGroupLoading(false)
        // 记录异常或其他处理
        UMCrash.generateCustomLog(exception,"UmengException3")
    }
}
