/*
 * Checks a login response. Only when it holds a token and a non-zero uid does it save both and
 * reset the shared Retrofit headers, and then it reports success.
 */
package com.health.liaoyu.app.utils.helper

import android.app.Activity
import com.health.liaoyu.app.entity.response.ResponseEaseLogin
import com.health.liaoyu.new_liaoyu.net.RetrofitUtils
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils

/**
 * Signs the v1 code-login screen's user in the way the v2 login does: the uid and token the
 * server returned are stored (MMKV "userId"/"userToken") and the request headers rebuilt, so
 * later calls carry them. A response without a token or uid is a failed login.
 */
object LoginHelper {

    interface LoginCallback {
        fun onSuccess()

        fun onFailure()
    }

    @JvmStatic
    fun handleLogin(activity: Activity, result: ResponseEaseLogin?, callback: LoginCallback?) {
        // A null result, a null or empty token, or uid 0 each fail before anything is stored, so
        // earlier saved values stay as they were.
        if (result == null || result.token.isNullOrEmpty() || result.uid == 0) {
            callback?.onFailure()
            return
        }
        MMKVUtils.put("userId", result.uid)
        MMKVUtils.put("userToken", result.token)
        // Must come after both puts, so the rebuilt headers read the new uid and token.
        RetrofitUtils.getInstanceLazy().resetHeaders()
        callback?.onSuccess()
    }
}
