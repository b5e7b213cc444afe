/*
 * Turns RxJava's Observer callbacks into onStart, onSuccess, onFailure and onFinish hooks for
 * subclasses. Subscribing triggers onStart, and each value goes to onSuccess. An error is logged
 * by type and passed to onFailure. For HTTP errors, the msg field of the JSON error body is then
 * shown as a toast, and a 406 status sends the user to login. onFinish runs at the end of both the
 * error path and the completion path.
 */
package com.health.liaoyu.new_liaoyu.net

import android.app.Activity
import app.session.SessionManager
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.login.AuthCodeActivity
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

abstract class BaseObserver<T>: Observer<T & Any> {

    override fun onSubscribe(d: Disposable) {
        // 观察者有事件订阅的时候会回调这个方法
        onStart()
    }

    override fun onNext(t: T & Any) {
        onSuccess(t)
    }

    /**
     * The log and callback fire before the body is parsed, so onFailure never sees the server
     * message.
     */
    override fun onError(e: Throwable) {
        logError(e)
        onFailure(e)
        try {
            // Only an HttpException carries a server response; any other error goes straight on to
            // onFinish.
            val response = when(e){
                is HttpException -> e
                else -> null
            }
            response?.response()?.errorBody()?.string()?.let { txt ->
                if (txt.isNotEmpty()){
                    // Malformed JSON throws here and is swallowed by the catch below, so no toast
                    // and no redirect happen.
                    val obj = JSONObject(txt)
                    val errorCode = response?.code()
                    // 404不提示
                    if (errorCode != 404){
                        // optString yields an empty string when msg is absent.
                        val msg = obj.optString("msg")
                        ToastUtils.showLongToast(msg)
                    }
                    // This check is separate from the toast: a 406 with body {"msg":"x"} shows x
                    // and then redirects.
                    if (errorCode == 406) {
                        redirectToLogin()
                    }
                }
            }
        } catch (ignored: Exception) {
            // 错误信息解析失败时忽略
        }
        onFinish()
    }

    /**
     * Does nothing when no activity is current or the user is already on AuthCodeActivity;
     * otherwise it opens the login screen and then clears the stored session.
     */
    private fun redirectToLogin() {
        val activity: Activity? = ActivityManager.getInstance().getCurrentActivity()
        if (activity is AuthCodeActivity) {
            return
        }
        activity?.let {
            LoginStartActivity.start(it)
            SessionManager.clearSession()
        }
    }

    override fun onComplete() {
        // 观察者所有事件订阅后的结束状态，这个根据实际情况选择实现
        onFinish()
    }

    open fun onStart() {}

    /**
     * Runs after the last event, on completion or after an error.
     */
    open fun onFinish() {}

    /**
     * Takes a nullable value, though onNext only ever passes a non-null one.
     */
    abstract fun onSuccess(t: T?)

    abstract fun onFailure(e: Throwable)

    /**
     * Only logs; unmatched exception types are ignored.
     */
    private fun logError(e: Throwable) {
        when (e) {
            is UnknownHostException -> {
                LogUtils.e(CommonUtils.getActivityString(R.string.common_net_unknown_host))
            }
            is ConnectException,
            is SocketTimeoutException,
            is SocketException -> {
                LogUtils.e(CommonUtils.getActivityString(R.string.ic_common_net_error))
            }
            is NumberFormatException, is IllegalArgumentException -> {
                LogUtils.e(CommonUtils.getActivityString(R.string.ic_common_net_format_error))
            }
        }
    }
}
