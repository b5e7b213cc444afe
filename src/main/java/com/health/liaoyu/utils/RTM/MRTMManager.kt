/*
 * Manages one RTM channel for the app: joining a named channel, sending messages to it, leaving it
 * and releasing it. A single instance, made lazily under a lock, keeps the current channel in a
 * field. joinChannel sets that field, and leaveChannel, sendMessage and release read it. Until a
 * join has created a channel, those three calls do nothing and invoke no callback. Results reach
 * callers through LeaveCallback, SendCallback or an inline join callback, and client release and
 * logout go to the application's RTM client and SessionHolder.
 */
package com.health.liaoyu.utils.RTM

import com.health.liaoyu.MyApplication
import com.health.liaoyu.entity.Notice.ResultCallback2
import com.health.liaoyu.entity.Notice.VoidCallback
import com.health.liaoyu.new_liaoyu.utils.LogUtils

import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmMessage
import io.agora.rtm.SendMessageOptions

import kotlin.LazyThreadSafetyMode

class MRTMManager private constructor() {
    /**
     * Null until joinChannelInternal creates a channel, and set back to null by release.
     */
    private var channel: RtmChannel? = null
    private val sessionHolder: SessionHolder = SessionHolder.getInstance()
    private val callHolder: PendingCalls = PendingCalls()

    init {
        initialize()
    }

    fun  joinChannel(
        channelName: String,
        rtmChannelListener: RtmChannelListener?,
        actionSuccess: VoidCallback<Unit>,
        actionFail: ResultCallback2<@ParameterName(name = "errorCode") Int, Unit>
    ) {
        try {
            // run() executes the block on the calling thread, not a new one. So channel is
            // assigned before joinChannel returns, and any exception thrown while creating it
            // reaches the catch below.
            Thread {
                joinChannelInternal(
                    rtmChannelListener,
                    this,
                    channelName,
                    actionSuccess,
                    actionFail
                );
            }.run()
        } catch (e: java.lang.Exception) {
            LogUtils.error("MRTMManager",e.toString())
            // The caller receives -1 as the error code when an exception is caught here.
            actionFail.invoke(-1)
            e.printStackTrace()
        }
    }

    /**
     * 初始化
     */
    fun initialize() {
        LogUtils.info("MRTMManager", "初始化用户呼叫管理器")
    }

    //离开频道
    fun leaveChannel(
        actionSuccess: VoidCallback<Unit>,
        actionFail: ResultCallback2<@ParameterName(name = "errorCode") Int, Unit>
    ) {
        // With no channel, leave is not called and neither callback runs.
        channel?.leave(LeaveCallback(actionSuccess, actionFail));
    }

    fun logOut() {
        LogUtils.info("MRTMManager", "doRTMLogOut 登出")
        sessionHolder.logout()
    }

    fun releaseClient() {
        try {
            // Any exception from releasing the shared client is printed and dropped, so the caller
            // continues.
            MyApplication.instance.rtmClient?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun releaseChannel() {
        channel?.release()
    }


    fun clearPendingCalls() {
        callHolder.clear()
    }

    /**
     * 发送RTM消息
     */
    fun sendMessage(
        message: RtmMessage,
        actionSuccess: VoidCallback<Unit>,
        actionFail: ResultCallback2<@ParameterName(name = "errorCode") Int, Unit>
    ) {
        val options = SendMessageOptions()
        options.enableOfflineMessaging = true
        // With no channel, the message is dropped and neither callback runs.
        channel?.sendMessage(message, options, SendCallback(actionSuccess, actionFail));
    }

    // does nothing
    fun reset() {
    }

    /** Leaves the channel and lets it go. */
    fun release() {
        // Leave is requested with no callback, so its result is never observed. The channel is
        // then released and cleared, so later sendMessage or leaveChannel calls do nothing until
        // the next join.
        channel?.leave(null)
        releaseChannel()
        channel = null
    }

    companion object {
        private val instance: Lazy<MRTMManager> =
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
                MRTMManager()
            }

        fun getInstance() : MRTMManager {
            return instance.value
        }

        /**
         * Returns the same instance as getInstance.
         */
        fun getInstanceLazy(): MRTMManager = instance.value

        private fun joinChannelInternal(
            rtmChannelListener: RtmChannelListener?,
            mrtmManager: MRTMManager,
            channelName: String,
            actionSuccess: VoidCallback<Unit>,
            actionFail: ResultCallback2<@ParameterName(name = "errorCode") Int, Unit>
        ) {
            // A channel is created only when a listener is given. With a null listener, any
            // previous channel is joined again.
            rtmChannelListener?.let {
                mrtmManager.channel =
                    MyApplication.instance.rtmClient?.createChannel(channelName, it)
                if (mrtmManager.channel == null) {
                    // This retry's return value is not assigned, so channel stays null, the join
                    // below does not run and neither callback fires.
                    MyApplication.instance.rtmClient?.createChannel(channelName, it)
                }
            }
            mrtmManager.channel?.join(object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
                    LogUtils.info("MRTMManager", "加入频道成功！")
                    actionSuccess?.invoke()
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    errorInfo?.errorCode?.let {
                        // Failure codes 0, 2 and 6 are not passed to actionFail, and a null
                        // errorInfo reports nothing.
                        if (it != 0 && it != 2
                            && it != 6
                        ) {
                            actionFail?.invoke(it)
                        }
                    }
                }
            })
        }
    }

}
