/*
 * Builds live-room chat messages as LiveMsgBean objects, serializes them to JSON with Gson and
 * sends them over an Agora RTM channel. One lazily created instance holds a reused RtmMessage, the
 * send options and the channel. init must run before sending, or the null-safe calls in sendText
 * send nothing. Both send methods fill the bean from their arguments plus the user id, name and
 * avatar stored in SpHelper, then hand the JSON to sendText, whose callback only logs the outcome.
 */
package com.health.liaoyu.new_liaoyu.live.manager

import com.google.gson.Gson
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.bean.Audience
import com.health.liaoyu.new_liaoyu.bean.Gift
import com.health.liaoyu.new_liaoyu.bean.LiveMsgBean
import com.health.liaoyu.new_liaoyu.manager.AgoraManager
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmMessage
import io.agora.rtm.SendMessageOptions

class LiveSendMsgManager private constructor() {
    /**
     * Shared by every send: sendText overwrites this message's text each time instead of creating
     * a new message.
     */
    private var message: RtmMessage? = null
    private var options: SendMessageOptions? = null
    private var channel: RtmChannel? = null

    companion object {
        /**
         * Synchronized lazy initialization means concurrent first callers all get the same
         * instance.
         */
        val instance: LiveSendMsgManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LiveSendMsgManager() }
    }

    /**
     * Calling init again replaces the message, options and channel. If AgoraManager.rtmClient is
     * null, message stays null and no send goes out.
     */
    fun init(rtmChannel: RtmChannel) {
        message = AgoraManager.rtmClient?.createMessage()
        options = SendMessageOptions()
        channel = rtmChannel
    }

    /**
     * Builds a live message from the given fields and the stored user info,
     * sends it to the channel and hands the message to [onResult].
     */
    fun sendLiveMsgText(
        type: Int,
        targetUid: Int? = null,
        identifier: Int? = null,
        lmId: Int? = null,
        lmAvatar: String? = null,
        liveLMFreeTime: Int? = null,
        tips: String = "",
        imgUrl: String? = null,
        text: String? = null,
        name: String? = null,
        audience: List<Audience>? = null,
        lmChannel: String? = null,
        gift: Gift? = null,
        targetName: String? = null,
        onResult: (LiveMsgBean) -> Unit,
    ) {
        val sendMsgBean = LiveMsgBean(
            is_vip = AppMainActivity.stateAccessor.currentUser()?.is_vip() ?: 0
        )
        sendMsgBean.type = type

        // The uid, name and avatar reach the JSON only if these callbacks have run before the Gson
        // call below. A stored uid that is not an Int becomes null.
        SpHelper.getInstance().getWithCallback("UserId", 0) { uid ->
            sendMsgBean.uid = uid as? Int
        }
        // An explicit name argument takes precedence over the stored user name.
        SpHelper.getInstance().getWithCallback("UserName", "") { userName ->
            sendMsgBean.name = name ?: userName as String
        }
        SpHelper.getInstance().getWithCallback("UserAvatar", "") { userAvatar ->
            sendMsgBean.avatar = userAvatar as String
        }
        sendMsgBean.tips = tips
        sendMsgBean.text = text
        sendMsgBean.targetUid = targetUid
        sendMsgBean.identifier = identifier
        sendMsgBean.audience = audience
        sendMsgBean.lmChannel = lmChannel
        sendMsgBean.gift = gift
        sendMsgBean.imgUrl = imgUrl
        sendMsgBean.lmAvatar = lmAvatar
        sendMsgBean.liveLMFreeTime = liveLMFreeTime
        sendMsgBean.lmId = lmId
        sendMsgBean.targetName = targetName

        // onResult receives the same bean that was serialized. It is called right after the send
        // is started, not when the send succeeds.
        instance.sendText(Gson().toJson(sendMsgBean))
        onResult(sendMsgBean)
    }


    /**
     * Does the same as sendLiveMsgText but has no imgUrl, liveLMFreeTime, targetName or result
     * callback, so those fields keep the bean's defaults.
     */
    fun sendLiveMsg(
        type: Int,
        targetUid: Int? = null,
        identifier: Int? = null,
        lmId: Int? = null,
        lmAvatar: String? = null,
        tips: String = "",
        text: String? = null,
        name: String? = null,
        audience: List<Audience>? = null,
        lmChannel: String? = null,
        gift: Gift? = null
    ) {
        val sendMsgBean = LiveMsgBean(
            is_vip = (AppMainActivity.stateAccessor.currentUser()?.is_vip() ?: 0),

            )

        sendMsgBean.type = type
        SpHelper.getInstance().getWithCallback("UserId", 0) { uid ->
            sendMsgBean.uid = uid as? Int
        }
        SpHelper.getInstance().getWithCallback("UserName", "") { userName ->
            sendMsgBean.name = name ?: userName as String
        }
        SpHelper.getInstance().getWithCallback("UserAvatar", "") { userAvatar ->
            sendMsgBean.avatar = userAvatar as String
        }
        sendMsgBean.tips = tips
        sendMsgBean.text = text
        sendMsgBean.targetUid = targetUid
        sendMsgBean.identifier = identifier
        sendMsgBean.audience = audience
        sendMsgBean.lmChannel = lmChannel
        sendMsgBean.lmAvatar = lmAvatar
        sendMsgBean.gift = gift
        sendMsgBean.lmId = lmId

        instance.sendText(Gson().toJson(sendMsgBean))
    }

    /**
     * Sends the shared message with the shared options. Success or failure is reported only to a
     * new SendResultCallback.
     */
    private fun sendText(jsonStr: String) {
        message?.text = jsonStr
        channel?.sendMessage(
            message,
            options,
            SendResultCallback()
        )
    }

    /**
     * Logs only a fixed success or failure text. errorInfo is not logged, and neither outcome
     * reaches the caller.
     */
    class SendResultCallback : ResultCallback<Void?> {
        override fun onSuccess(aVoid: Void?) {
            LogUtils.d("发送成功", "=======bv=====")
        }

        override fun onFailure(errorInfo: ErrorInfo) {
            LogUtils.d("发送失败", "=======bv=====")
        }
    }
}
