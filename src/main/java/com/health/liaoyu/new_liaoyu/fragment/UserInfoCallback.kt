/*
 * Adapts a NIM user-info request callback into a suspended coroutine. A successful result resumes
 * the coroutine with its first user, while an error code or a thrown exception resumes it with a
 * failure.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

import kotlinx.coroutines.CancellableContinuation

internal class UserInfoCallback(private val continuation: CancellableContinuation<NimUserInfo?>) : RequestCallback<List<NimUserInfo?>?> {
    override fun onSuccess(data: List<NimUserInfo?>?) {
        // getOrNull(0) tolerates both a null list and an empty one. These cases, and a null first
        // element, all resume with the "not available" failure instead of success.
        val user = data?.getOrNull(0)
        if (user != null) continuation.resumeWith(Result.success(user))
        else continuation.resumeWith(Result.failure(Exception("User info not available")))
    }

    override fun onFailed(code: Int) {
        continuation.resumeWith(Result.failure(Exception("Failed to fetch user info, code: $code")))
    }

    override fun onException(exception: Throwable?) {
        // If the SDK supplies no exception, a generic one is used so that the continuation still
        // fails rather than hanging.
        continuation.resumeWith(Result.failure(exception ?: Exception("Unknown exception")))
    }
}
