/*
 * Sends one-to-one text, tip, image and audio messages through the NIM message service, each
 * wrapped in a matching callback that relays the result to the caller's lambdas. Every send method
 * first returns silently when the recipient or payload is missing (null, or empty for strings). It
 * then builds the message and sends it only when the client status is LOGINED. Otherwise nothing
 * is sent and neither lambda runs. The shared instance holds no state, so calls may be made in any
 * order.
 */
package com.health.liaoyu.new_liaoyu.im.utils

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.io.File

class ImSendMsgUtils private constructor() {

    companion object {
        // 使用 by lazy 以线程安全方式实现单例
        val instance: ImSendMsgUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ImSendMsgUtils()
        }
    }

    /**
     * 发送文本消息
     * @param accountId 接收者的账号ID
     * @param message 要发送的文本内容
     * @param onSuccess 发送成功的回调
     * @param onFailed 发送失败的回调
     */
    fun sendTextMessage(
        accountId: String?,
        message: String?,
        onSuccess: (IMMessage) -> Unit,
        onFailed: (Int) -> Unit
    ) {
        // A blank message or recipient is dropped without calling onFailed, so the caller gets no
        // signal.
        if (message.isNullOrEmpty() || accountId.isNullOrEmpty()) {
            return
        }

        val textMessage = MessageBuilder.createTextMessage(
            accountId,
            SessionTypeEnum.P2P,
            message
        )

        // The message is built before this check, so when the client is not logged in it is
        // discarded and no callback fires.
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            // The false argument is the SDK's resend flag, marking this as a first send.
            NIMClient.getService(MsgService::class.java)
                .sendMessage(textMessage, false)
                .setCallback(TextSendCallback(onSuccess, textMessage, onFailed))
        }
    }

    /**
     * 发送提示消息
     * @param accountId 接收者的账号ID
     * @param tip 提示内容
     * @param onSuccess 发送成功的回调
     * @param onFailed 发送失败的回调
     */
    fun sendTipMessage(
        accountId: String?,
        tip: String?,
        onSuccess: (IMMessage) -> Unit,
        onFailed: (Int) -> Unit
    ) {
        if (tip.isNullOrEmpty() || accountId.isNullOrEmpty()) {
            return
        }

        // Unlike the other methods, the tip message is only created once login is confirmed.
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            val tipMsg = MessageBuilder.createTipMessage(accountId, SessionTypeEnum.P2P)
            // The tip text goes in content, as createTipMessage takes no text argument.
            tipMsg.content = tip

            NIMClient.getService(MsgService::class.java)
                .sendMessage(tipMsg, false)
                .setCallback(TipSendCallback(onSuccess, tipMsg, onFailed))
        }
    }

    /**
     * 发送图片消息
     * @param accountId 接收者的账号ID
     * @param picPath 图片文件路径
     * @param onSuccess 发送成功的回调
     * @param onFailed 发送失败的回调
     */
    fun sendImageMessage(
        accountId: String?,
        picPath: String?,
        onSuccess: (IMMessage) -> Unit,
        onFailed: (Int) -> Unit
    ) {
        if (accountId.isNullOrEmpty() || picPath.isNullOrEmpty()) {
            return
        }

        // file.name, the last path segment, is passed as the image's display name.
        val file = File(picPath)
        val imageMessage = MessageBuilder.createImageMessage(
            accountId,
            SessionTypeEnum.P2P,
            file,
            file.name
        )

        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            NIMClient.getService(MsgService::class.java)
                .sendMessage(imageMessage, false)
                .setCallback(ImageSendCallback(onSuccess, imageMessage, onFailed))
        }
    }

    /**
     * 发送音频消息
     * @param accountId 接收者的账号ID
     * @param audioFile 音频文件
     * @param audioDuration 音频时长
     * @param onSuccess 发送成功的回调
     * @param onFailed 发送失败的回调
     */
    fun sendAudioMessage(
        accountId: String?,
        audioFile: File?,
        audioDuration: Long,
        onSuccess: (IMMessage) -> Unit,
        onFailed: (Int) -> Unit
    ) {
        if (accountId.isNullOrEmpty() || audioFile == null) {
            return
        }

        // audioDuration is forwarded as given; no unit conversion or range check happens here.
        val audioMessage = MessageBuilder.createAudioMessage(
            accountId,
            SessionTypeEnum.P2P,
            audioFile,
            audioDuration
        )

        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            NIMClient.getService(MsgService::class.java)
                .sendMessage(audioMessage, false)
                .setCallback(AudioSendCallback(onSuccess, audioMessage, onFailed))
        }
    }
}
