/*
 * Builds coroutine exception handlers that send the user to the login screen when a Retrofit
 * HttpException with code 406 and a non-empty error body arrives. createExceptionHandler holds the
 * logic, and the four no-argument factories each return a fresh handler with no callback. The
 * redirect finds the current activity through ActivityManager, does nothing on AuthCodeActivity,
 * and otherwise starts LoginStartActivity before clearing the session.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.app.Activity
import app.session.SessionManager
import com.health.liaoyu.new_liaoyu.compose.login.AuthCodeActivity
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import retrofit2.HttpException

object CoroutineHelper {

    /**
     * 创建协程异常处理器
     * @param onError 错误回调
     */
    fun createExceptionHandler(
        onError: ((Exception?) -> Unit)? = null
    ): CoroutineExceptionHandler {
        return object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                try {
                    val errorBody = if (exception is HttpException) {
                        exception.response()?.errorBody()?.string()
                    } else null
                    // The cast only runs when errorBody is non-empty, and errorBody can only be
                    // non-empty for an HttpException; a 406 with an empty body does not redirect.
                    if (!errorBody.isNullOrEmpty() && (exception as HttpException).code() == 406) {
                       CoroutineHelper.redirectToLogin()
                    }
                    // onError gets null after normal handling, and gets the caught exception only
                    // when the handling itself throws.
                    onError?.invoke(null)
                } catch (e: Exception) {
                    onError?.invoke(e)
                }
            }
        }
    }

    fun createContext(): CoroutineExceptionHandler = createExceptionHandler()

    fun launchContext(): CoroutineExceptionHandler = createExceptionHandler()

    fun dispatcher(): CoroutineExceptionHandler = createExceptionHandler()

    fun exceptionHandler(): CoroutineExceptionHandler = createExceptionHandler()

    /**
     * 跳转到登录页
     */
    private fun redirectToLogin() {
        val currentActivity : Activity? = ActivityManager.getInstance().getActivity()

        if (currentActivity is AuthCodeActivity) {
            // 当前已经在验证页，不再做处理
            return
        }

        // With no current activity, the code neither navigates nor clears the session.
        if (currentActivity != null) {
            LoginStartActivity.start(currentActivity)
            // 清理会话
            SessionManager.clearSession()
        }
    }
}
