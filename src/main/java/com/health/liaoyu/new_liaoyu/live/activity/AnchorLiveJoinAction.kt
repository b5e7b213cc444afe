/*
 * Joins the channel using the open-live token, the LiveManager session id and the callback
 * argument.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.live.manager.LiveManager

/**
 * 以开播信息中的 token、会话 id 及回调参数（为 Int 时）调用 joinChannel。
 */
internal object AnchorLiveJoinAction : (Any?) -> Unit {
    override fun invoke(anyList: Any?) {
        val data1 = LiveManager.getInstance().openLiveData
        // A null openLiveData or item gives a null token, and a non-Int argument becomes null
        // through as? instead of throwing.
        LiveManager.getInstance().joinChannel(
            data1?.item?.token,
            LiveManager.getInstance().sessionId,
            anyList as? Int
        )
    }
}
