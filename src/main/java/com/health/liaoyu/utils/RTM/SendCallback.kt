/*
 * Adapts the RTM SDK's result for sending a message to the caller's callbacks, logging both
 * outcomes. MRTMManager.sendMessage creates one for each message.
 */
package com.health.liaoyu.utils.RTM

import com.health.liaoyu.entity.Notice.ResultCallback2
import com.health.liaoyu.entity.Notice.VoidCallback
import com.health.liaoyu.new_liaoyu.utils.LogUtils

import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class SendCallback(
    private val actionSuccess: VoidCallback<Unit>,
    private val actionFail: ResultCallback2<@ParameterName(name = "errorCode") Int, Unit>
) :
    ResultCallback<Void> {
    override fun onSuccess(responseInfo: Void?) {
        LogUtils.info("MRTMManager", "发送消息成功！")
        actionSuccess.invoke()
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
        LogUtils.info("MRTMManager", "发送消息失败" + (errorInfo?.errorCode ?: -1) + "！")
        errorInfo?.errorCode?.let {
            // Only code 0 is suppressed, and every other code reaches actionFail. A null errorInfo
            // or code calls neither callback, and the log line then shows -1.
            if (it != 0) {
                actionFail.invoke(it)
            }
        }
    }
}
