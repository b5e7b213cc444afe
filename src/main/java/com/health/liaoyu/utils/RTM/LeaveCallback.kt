/*
 * Turns the RTM SDK's result for leaving a channel into the caller's success and failure
 * callbacks, and logs each outcome. MRTMManager.leaveChannel creates one of these each time it
 * calls leave.
 */
package com.health.liaoyu.utils.RTM

import com.health.liaoyu.entity.Notice.ResultCallback2
import com.health.liaoyu.entity.Notice.VoidCallback
import com.health.liaoyu.new_liaoyu.utils.LogUtils

import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class LeaveCallback(
    private val actionSuccess: VoidCallback<Unit>,
    private val actionFail: ResultCallback2<@ParameterName(name = "errorCode") Int, Unit>
) :
    ResultCallback<Void> {
    override fun onSuccess(responseInfo: Void?) {
        LogUtils.info("MRTMManager", "离开频道成功！")
        actionSuccess.invoke()
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
        // The value -1 appears in the log only when errorInfo is null.
        LogUtils.info("MRTMManager", "离开频道失败" + (errorInfo?.errorCode ?: -1) + "！")
        // Codes 0, 2 and 3 are swallowed, so actionFail runs only for other codes. A null
        // errorInfo or a null code calls neither callback.
        when (errorInfo?.errorCode) {
            0,
            2,
            3 -> {
                // these codes are not reported as failures
            }
            else -> {
                errorInfo?.errorCode?.let {
                    actionFail.invoke(it)
                }
            }
        }
    }
}
