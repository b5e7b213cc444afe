/*
 * Handles a tap on a quick-action button. A repeat within a minute of the last accepted tap is
 * refused with a toast. Otherwise the tap is stamped and dispatched by action to send a text or
 * tip message, or to open a URI. Sent messages join the activity's pending list and are processed
 * at once.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.bean.FastButton
import com.health.liaoyu.new_liaoyu.im.utils.ImSendMsgUtils
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper

class FastButtonClickAction(
    private val activity: NewImChatActivity
) : (FastButton) -> Unit {
    override fun invoke(button: FastButton) {
        handleFastButton(button)
    }

    private fun handleFastButton(button: FastButton) {
        val currentTimeMillis = System.currentTimeMillis() - button.clickTime
        LogUtils.logDebug(currentTimeMillis.toString(), "==v==")
        // The limit is 60,000 ms: a tap 59 s after the last accepted one is refused, and one at 61
        // s goes through.
        if (currentTimeMillis <= 1 * 60 * 1000) {
            ToastUtils.showShortToast("对方已收到，过会儿再试试吧")
            return
        }
        // Stamped before dispatch, so a failed send or an unknown action still starts a new
        // one-minute wait.
        button.clickTime = System.currentTimeMillis()
        when (button.action) {
            "msg" -> {
                // Only the text-message path waits on runIfSendAllowed; tip messages and URIs are
                // not gated by it.
                activity.runIfSendAllowed {
                    val instance = ImSendMsgUtils.instance
                    instance.sendTextMessage(activity.sessionId, button.msg, {
                        activity.pendingMessages?.add(it)
                        activity.handleIncomingMessages()
                    }, {

                    })
                }
            }

            "msg_tip" -> {
                val instance = ImSendMsgUtils.instance
                instance.sendTipMessage(activity.sessionId, button.msg, {
                    activity.pendingMessages?.add(it)
                    activity.handleIncomingMessages()
                }, {

                })
            }

            "uri" -> {
                val uriJumper = UriJumper(button.uri, activity.pageTag)
                uriJumper.handleUri()
            }

        }

    }
}
