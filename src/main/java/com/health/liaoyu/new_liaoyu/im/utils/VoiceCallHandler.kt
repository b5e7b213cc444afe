/*
 * Turns Agora RTC engine events and RTM call-invitation events into a smaller set of abstract
 * hooks that a concrete voice-call class implements. Each RTC channel event forwards to one hook,
 * ignoring uid, elapsed and stats. Invitation events are split by side: isLocal is true for the
 * caller's own invitation and false for one received. Every accept, refuse, cancel or failure ends
 * with onCallFinished after its specific hook, so implementers can put shared cleanup there.
 */
package com.health.liaoyu.new_liaoyu.im.utils

import com.health.liaoyu.new_liaoyu.utils.LogUtils
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmCallEventListener

abstract class VoiceCallHandler : IRtcEngineEventHandler(), RtmCallEventListener  {
    override fun onError(err: Int) {
        LogUtils.d("SDK 错误", "==RTM====Voice==${err}")
        // err is passed through unchanged; its meaning comes from the RTC SDK's error codes.
        onVoiceErrorOccurred(err)
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        LogUtils.d("加入频道回调", "==RTM====Voice==")
        onChannelJoined()
    }

    override fun onLeaveChannel(stats: RtcStats?) {
        LogUtils.d("离开频道回调", "==RTM====Voice==")
        onChannelLeft()
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        LogUtils.d("远端用户离开频道后", "==RTM====Voice==")
        onRemoteUserOffline()
    }

    /**
     * Unlike the other channel events, this one is not logged.
     */
    override fun onUserJoined(uid: Int, elapsed: Int) {
        onRemoteUserJoined()
    }

    override fun onLocalInvitationReceivedByPeer(localInvitation: LocalInvitation?) {
        LogUtils.d("返回给主叫：被叫已收到呼叫邀请。", "==RTM==")
        // On the caller side this fires when the peer has received the invitation but not yet
        // answered it, so no onCallFinished follows.
        onSendVoiceCallBack(localInvitation = localInvitation, isLocal = true)
    }

    override fun onLocalInvitationAccepted(localInvitation: LocalInvitation?, response: String?) {
        LogUtils.d("返回给主叫：被叫已接受呼叫邀请。", "==RTM==")
        onVoiceSucceed(localInvitation = localInvitation, isLocal = true)
        // onCallFinished runs after onVoiceSucceed, so the invitation phase counts as over once
        // accepted; anything done in onCallFinished also happens on success.
        onCallFinished(isLocal = true)
    }

    override fun onLocalInvitationRefused(localInvitation: LocalInvitation?, response: String?) {
        LogUtils.d("返回给主叫：被叫已拒绝呼叫邀请。", "==RTM==")
        onVoiceRefused(localInvitation = localInvitation, isLocal = true)
        onCallFinished(isLocal = true)
    }

    override fun onLocalInvitationCanceled(localInvitation: LocalInvitation?) {
        LogUtils.d("返回给主叫：呼叫邀请已被取消。", "==RTM==")
        // A cancel reaches the caller with no dedicated hook, only onCallFinished.
        onCallFinished(isLocal = true)
    }

    override fun onLocalInvitationFailure(localInvitation: LocalInvitation?, errorCode: Int) {
        LogUtils.d("返回给主叫：呼叫邀请进程失败。", "==RTM==")
        onVoiceError(localInvitation = localInvitation, errorCode = errorCode, isLocal = true)
        onCallFinished(isLocal = true)
    }

    override fun onRemoteInvitationReceived(remoteInvitation: RemoteInvitation?) {
        LogUtils.d("返回给被叫：收到一个呼叫邀请。", "==RTM==")
        // The same hook serves an incoming invitation; isLocal false tells subclasses to read
        // remoteInvitation, with the local one left null.
        onSendVoiceCallBack(remoteInvitation = remoteInvitation, isLocal = false)
    }

    override fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation?) {
        LogUtils.d("返回给被叫：接受呼叫邀请成功。", "==RTM==")
        onVoiceSucceed(remoteInvitation = remoteInvitation, isLocal = false)
        onCallFinished(isLocal = false)
    }

    override fun onRemoteInvitationRefused(remoteInvitation: RemoteInvitation?) {
        LogUtils.d("返回给被叫：拒绝呼叫邀请成功。", "==RTM==")
        onVoiceRefused(remoteInvitation = remoteInvitation, isLocal = false)
        onCallFinished(isLocal = false)
    }

    override fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation?) {
        LogUtils.d("返回给被叫：主叫已取消呼叫邀请。", "==RTM==")
        // A callee-side cancel has its own hook, which takes only the remote invitation.
        onCallerCancelledInvitation(remoteInvitation)
        onCallFinished(isLocal = false)
    }

    override fun onRemoteInvitationFailure(remoteInvitation: RemoteInvitation?, errorCode: Int) {
        LogUtils.d("返回给被叫：来自主叫的呼叫邀请进程失败。${errorCode}", "==RTM==")
        onVoiceError(remoteInvitation = remoteInvitation, errorCode = errorCode, isLocal = false)
        onCallFinished(isLocal = false)
    }

    override fun onNetworkQuality(p0: Int, p1: Int, p2: Int) {

    }

    // 错误回调
    abstract fun onVoiceErrorOccurred(err: Int)

    // 加入频道成功回调
    abstract fun onChannelJoined()

    // 离开频道回调
    abstract fun onChannelLeft()

    // 远端用户离开频道后回调
    abstract fun onRemoteUserOffline()

    // 远端用户加入频道后回调
    abstract fun onRemoteUserJoined()

    // 收到邀请的回调
    abstract fun onSendVoiceCallBack(
        localInvitation: LocalInvitation? = null,
        remoteInvitation: RemoteInvitation? = null,
        isLocal: Boolean
    )

    /**
     * Defaults let each caller pass only the invitation matching its side; the other stays null.
     */
    abstract fun onVoiceSucceed(
        localInvitation: LocalInvitation? = null,
        remoteInvitation: RemoteInvitation? = null,
        isLocal: Boolean)

    abstract fun onVoiceRefused(
        localInvitation: LocalInvitation? = null,
        remoteInvitation: RemoteInvitation? = null,
        isLocal: Boolean)

    abstract fun onCallerCancelledInvitation(remoteInvitation: RemoteInvitation?)
    abstract fun onVoiceError(
        localInvitation: LocalInvitation? = null,
        remoteInvitation: RemoteInvitation? = null,
        errorCode: Int,
        isLocal: Boolean)
    abstract fun onCallFinished(isLocal: Boolean)

}
