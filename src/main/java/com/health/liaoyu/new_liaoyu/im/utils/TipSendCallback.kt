/*
 * Forwards a tip message's send result: onSuccess yields the stored message, onFailed the code,
 * and onException calls neither lambda.
 */
package com.health.liaoyu.new_liaoyu.im.utils

import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.model.IMMessage

class TipSendCallback(
    private val onSuccessCallback: (IMMessage) -> Unit,
    private val message: IMMessage,
    private val onFailedCallback: (Int) -> Unit
) : RequestCallback<Void> {

    override fun onSuccess(param: Void?) {
        onSuccessCallback(message)
    }

    override fun onFailed(code: Int) {
        onFailedCallback(code)
    }

    override fun onException(exception: Throwable) {
    }
}
