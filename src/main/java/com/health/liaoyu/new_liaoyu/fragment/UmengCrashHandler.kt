/*
 * A coroutine exception handler that only logs an uncaught exception to Umeng crash reporting
 * under the tag "UmengException". It changes no UI state.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.umeng.umcrash.UMCrash

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class UmengCrashHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler{
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 此处可以捕获协程异常
        // 记录异常或其他处理
        UMCrash.generateCustomLog(exception,"UmengException")
    }
}
