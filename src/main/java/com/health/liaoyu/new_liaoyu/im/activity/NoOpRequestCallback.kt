/*
 * A Void RequestCallback whose success, failure-code and exception handlers all do nothing, so the
 * request's outcome is ignored.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.netease.nimlib.sdk.RequestCallback

/**
 * No-operation RequestCallback
 */
class NoOpRequestCallback : RequestCallback<Void> {
    override fun onSuccess(result: Void?) {}
    override fun onFailed(code: Int) {}
    override fun onException(throwable: Throwable) {}
}
