/*
 * Wraps an optional NIM IMMessage; isReceivedMessage is true only for incoming messages and false
 * when message is null.
 */
package com.health.liaoyu.new_liaoyu.im.bean

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

data class NewImChatBean(var message: IMMessage? = null) {
    val isReceivedMessage get() = message?.direct == MsgDirectionEnum.In

}
