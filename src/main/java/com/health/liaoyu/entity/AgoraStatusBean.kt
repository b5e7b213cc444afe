/*
 * Holds voice-call status codes from the Agora RTC SDK: audio route, remote audio stats,
 * connection and join state, uplink and downlink quality, and local recorder state and error. Each
 * code has a getter that turns it into Chinese display text, and anything outside its table falls
 * back to an "unknown" string. The setters near the end only write the raw fields. Several getters
 * are aliases that read the same field, so callers may use either name and get the same text.
 */
package com.health.liaoyu.entity

import io.agora.rtc.IRtcEngineEventHandler
import java.io.Serializable

class AgoraStatusBean : Serializable {
    var audioActive: Boolean = false
    /**
     * -1 is a valid entry in audioRouteText, so the default value shows as the default-route text
     * rather than as unknown.
     */
    var audioRoute: Int = -1 //当前音频路由,default -1
    /**
     * Starts with a fresh RemoteAudioStats so networkQualityText has stats to read before
     * setAudioStats replaces them.
     */
    var remoteAudioStats = IRtcEngineEventHandler.RemoteAudioStats()

    var connectionState: Int = 0
    var joinState: Int = 0

    var uplinkQuality: Int = 0
    var downlinkQuality: Int = 0


    var recordErrorCode: Int = 0
    var recorderStartState: Int = 0

    /**
     * Covers codes 0 through 5. Any other value, including a negative one, returns "未知".
     */
    fun getRecordErrorText(): String {
        when (recordErrorCode) {
            0 -> return "状态正常"
            1 -> return "出错原因不明确"
            2 -> return "没有权限启动录制设备"
            3 -> return "录制设备已经在使用中"
            4 -> return "录制失败，建议你检查录制设备是否正常工作"
            5 -> return "编码失败"
            else -> return "未知"
        }
    }


    fun getRecorderStartStateText(): String {
        when (recorderStartState) {
            0 -> return "默认初始状态"
            1 -> return "录制设备启动成功"
            2 -> return "首帧编码成功"
            3 -> return "启动失败"
            else -> return "未知"
        }
    }


    /**
     * setConnectionReason writes this field, so getConnectionReason and getNetLinkCode both return
     * this same text.
     */
    fun getJoinStateText(): String {
        when (joinState) {
            0 -> return "建立网络连接中"
            1 -> return "成功加入频道"
            2 -> return "网络连接中断"
            3 -> return "网络连接被服务器禁止"
            4 -> return "加入频道失败"
            5 -> return "离开频道"
            6 -> return "不是有效的 App ID"
            7 -> return "不是有效的频道名"
            8 -> return "生成的 Token 无效"
            9 -> return "当前使用的 Token 过期"
            10 -> return "此用户被服务器禁止"
            11 -> return "由于设置了代理服务器，SDK 尝试重连"
            12 -> return "更新 Token 引起网络连接状态改变"
            13 -> return "客户端 IP 地址变更"
            14 -> return "SDK 和服务器连接保活超时，进入自动重连状态"
            else -> return "未知"
        }
    }

    /**
     * The table starts at 1, so the default connectionState of 0 reads as "未知".
     */
    val connectionStateText: String
        get() {
            when (connectionState) {
                1 -> return "网络连接断开"
                2 -> return "建立网络连接中"
                3 -> return "网络已连接"
                4 -> return "重新建立网络连接中"
                5 -> return "网络连接失败"
                else -> return "未知"
            }
        }

    /**
     * Reads the quality from remoteAudioStats, not from the uplink or downlink fields. Its table
     * stops at 6, so the values 7 and 8, which getQualityText knows, show here as "质量未知".
     */
    val networkQualityText: String
        get() {
            when (remoteAudioStats.quality) {
                1 -> return "质量极好"
                2 -> return "用户主观感觉和极好差不多 ，但码率可能略低于极好"
                3 -> return "用户主观感受有瑕疵，但不影响沟通"
                4 -> return "勉强能沟通但不顺畅"
                5 -> return "网络质量非常差，基本不能沟通"
                6 -> return "网络连接已断开，完全无法沟通"
                else -> return "质量未知"
            }
        }

    val audioRouteText: String
        get() {
            when (audioRoute) {
                -1 -> return "使用默认的音频路由"
                0 -> return "使用耳机为语音路由"
                1 -> return "使用听筒为语音路由"
                2 -> return "使用不带麦的耳机为语音路由"
                3 -> return "使用手机的扬声器为语音路由"
                4 -> return "使用外接的扬声器为语音路由"
                5 -> return "使用蓝牙耳机为语音路由"
                else -> return "使用未知的音频路由"
            }
        }

    val downlinkQualityText: String
        get() {
            return getQualityText(downlinkQuality)
        }

    val uplinkQualityText: String
        get() {
            return getQualityText(uplinkQuality)
        }


    /**
     * Shared by the uplink and downlink getters. For example, setTxQuality(8) makes both
     * getTxQuality and getUplink return "网络质量探测中".
     */
    private fun getQualityText(type: Int): String {
        when (type) {
            1 -> return "质量极好"
            2 -> return "用户主观感觉和极好差不多 ，但码率可能略低于极好"
            3 -> return "用户主观感受有瑕疵，但不影响沟通"
            4 -> return "勉强能沟通但不顺畅 "
            5 -> return "网络质量非常差，基本不能沟通 "
            6 -> return "网络连接已断开，完全无法沟通"
            7 -> return "网络质量探测不可用"
            8 -> return "网络质量探测中"
            else -> return "质量未知"
        }
    }

    // Read and set by the call screens; they answer from the fields above.
    var isMuted: Boolean = false

    /**
     * Only reports isMuted and has no state of its own.
     */
    fun isDisabled() = isMuted

    fun getQuality() = networkQualityText

    fun setAudioStats(stats: IRtcEngineEventHandler.RemoteAudioStats) {
        remoteAudioStats = stats
    }

    fun getAudioSource() = audioRouteText

    fun setTxQuality(quality: Int) {
        uplinkQuality = quality
    }

    fun setRxQuality(quality: Int) {
        downlinkQuality = quality
    }

    fun getTxQuality() = uplinkQualityText

    fun getRxQuality() = downlinkQualityText

    fun getUplink() = uplinkQualityText

    fun getDownlink() = downlinkQualityText

    fun setLocalAudioState(state: Int) {
        recorderStartState = state
    }

    fun setLocalAudioError(error: Int) {
        recordErrorCode = error
    }

    /**
     * Returns the same text as getRtcStatus, and getLocalAudioError returns the same as
     * getRtcStatusCode.
     */
    fun getLocalAudioState() = getRecorderStartStateText()

    fun getLocalAudioError() = getRecordErrorText()

    fun getRtcStatus() = getRecorderStartStateText()

    fun getRtcStatusCode() = getRecordErrorText()

    fun setConnectionReason(reason: Int) {
        joinState = reason
    }

    fun getConnectionReason() = getJoinStateText()

    fun getNetLink() = connectionStateText

    fun getNetLinkCode() = getJoinStateText()
}
