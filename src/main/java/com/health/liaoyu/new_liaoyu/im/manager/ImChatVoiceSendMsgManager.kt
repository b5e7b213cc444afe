/*
 * Carries a small JSON timing message over an Agora RTM channel during a voice chat. The shared
 * instance joins a channel and registers itself as the channel listener. Once the join succeeds it
 * creates one reusable message object and its send options. When the member count reaches two and
 * ImChatVoiceManager.caller is true, it sends ImChatVoiceManager.totalSeconds wrapped in a
 * VoiceMsgBean. Incoming channel messages are parsed the same way and passed to
 * ImChatVoiceManager.instance.syncSurplusSeconds.
 */
package com.health.liaoyu.new_liaoyu.im.manager

import com.google.gson.Gson
import com.health.liaoyu.new_liaoyu.bean.VoiceMsgBean
import com.health.liaoyu.new_liaoyu.manager.AgoraManager
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage
import io.agora.rtm.SendMessageOptions
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ImChatVoiceSendMsgManager private constructor() : RtmChannelListener {
    /**
     * All three fields stay null until joinChannel runs and the join succeeds; sendText reuses the
     * same message object for every send, overwriting its text.
     */
    private var channel: RtmChannel? = null
    private var message: RtmMessage? = null
    private var sendOptions: SendMessageOptions? = null

    companion object {
        /**
         * A single manager is created on first access, and the SYNCHRONIZED lazy mode stops two
         * threads from building two instances.
         */
        val instance: ImChatVoiceSendMsgManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ImChatVoiceSendMsgManager() }
    }

    private fun initMessageAndOptions() {
        message = AgoraManager.rtmClient?.createMessage()
        sendOptions = SendMessageOptions()
    }

    // 加入频道
    fun joinChannel(channelName: String?, onResult: () -> Unit) {
        // The listener passed here is this manager, so member-count and message callbacks for the
        // new channel arrive in the overrides below; a later call replaces the stored channel
        // reference.
        channel =
            AgoraManager.rtmClient?.createChannel(channelName, this@ImChatVoiceSendMsgManager)
        channel?.join(
            JoinCallback(
                onResult = onResult,
                manager = this
            )
        )
    }

    class JoinCallback(
        private val onResult: () -> Unit,
        private val manager: ImChatVoiceSendMsgManager
    ) : ResultCallback<Void> {
        /**
         * onResult runs before the message and options are created, so a sendText call made inside
         * onResult still sees whatever message existed before this join.
         */
        override fun onSuccess(p0: Void?) {
            onResult.invoke()
            manager.initMessageAndOptions()
        }

        override fun onFailure(info: ErrorInfo?) {
            // On failure the message and options are not created, so later sends have no message
            // to fill.
            manager.showToastOnMainThread("加入RTM频道失败${info?.errorCode}")
        }
    }

    // 退出频道
    fun leaveChannelAsync() {
        // Leaving runs on the scheduler from Schedulers.io() rather than the calling thread. The channel
        // is neither nulled nor released here.
        Observable.just(1)
            .observeOn(Schedulers.io())
            .subscribe {
                channel?.leave(object : ResultCallback<Void?> {
                    override fun onSuccess(p0: Void?) {
                        LogUtils.e(message = "退出RTM频道成功")
                    }

                    override fun onFailure(info: ErrorInfo?) {
                        LogUtils.e(message = "退出RTM频道失败")
                    }
                })
            }

    }

    /// 发送文本消息
    fun sendText(text: String) {
        message?.text = text
        channel?.sendMessage(
            message,
            sendOptions,
            SendMessageCallback(
            )
        )
    }

    // 频道监听
    override fun onMemberCountUpdated(count: Int) {
        // Only an exact count of 2 triggers the send, so counts of 1 or 3 do nothing; a count that
        // drops and returns to 2 sends again.
        if (count == 2) {
            if (ImChatVoiceManager.caller == true) {
                val text = Gson().toJson(VoiceMsgBean(ImChatVoiceManager.totalSeconds))
                sendText(text)
            }
        }
    }

    class SendMessageCallback : ResultCallback<Void?> {
        override fun onSuccess(p0: Void?) {
            LogUtils.d("发送成功", "=======bv=====")
        }

        override fun onFailure(info: ErrorInfo?) {
            LogUtils.d("发送失败", "=======bv=====")
        }
    }

    override fun onAttributesUpdated(list: MutableList<RtmChannelAttribute>?) {

    }

    override fun onMessageReceived(message: RtmMessage?, channel: RtmChannelMember?) {
        try {
            // Gson returns null for null text, which the check below skips; text that is not a
            // VoiceMsgBean throws and is ignored by the empty catch.
            val bean = Gson().fromJson(message?.text, VoiceMsgBean::class.java)
            if (bean != null) {
                ImChatVoiceManager.instance.syncSurplusSeconds(bean.voiceTime)
            }
        } catch (_: Exception) {
        }
    }

    override fun onMemberJoined(p0: RtmChannelMember?) {

    }

    override fun onMemberLeft(p0: RtmChannelMember?) {

    }

    fun showToastOnMainThread(text: String) {
        // Toasts are posted through the scheduler from AndroidSchedulers.mainThread(), because join failures may be
        // reported off the main thread.
        Observable.just(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                showToastLater(text)
            }
    }
}

private fun showToastLater(text: String) {
    ToastUtils.showShortToast(text)
}
