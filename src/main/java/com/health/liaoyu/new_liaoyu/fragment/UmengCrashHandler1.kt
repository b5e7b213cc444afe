/*
 * A coroutine exception handler bound to a fragment. On failure it first asks the fragment to
 * refresh its empty view, then logs the exception to Umeng under "UmengException1".
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.umeng.umcrash.UMCrash

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class UmengCrashHandler1(private val fragment: MessageFragment) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler{
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 此处可以捕获协程异常
        fragment.callUpdateEmptyView()
        // 记录异常或其他处理
        UMCrash.generateCustomLog(exception,"UmengException1")
    }
}
