/*
 * Runs one-to-one paid voice calls: Agora RTM call invitations carry the ring, accept and refuse
 * handshake, and an Agora RtcEngine carries the audio once both sides are in the channel. The
 * caller path is callUserVoice, then queryOnlineStatus, then the applyLiveVoice request, then
 * sendInvitation. After that, the overridden VoiceEventListener callbacks, which init registers
 * with both SDKs, join the channel, start the timers and report hang-ups to the server. Call state
 * is shared on the singleton and its companion (isInChannel, channelName, token, uid, joinedCount
 * and the disposables), so init must run before any call and onCall resets the per-call counters.
 * The UI learns of progress only through LiveEventBus keys such as ImChatVoiceAddChannel,
 * ImChatVoiceTime and ImChatVoiceLeaveChannel, and toasts go through a main-looper Handler.
 */
package com.health.liaoyu.new_liaoyu.im.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.text.TextUtils
import com.google.gson.Gson
import com.health.liaoyu.MyApplication
import com.health.liaoyu.R
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.health.liaoyu.entity.Notice.ResultCallback2
import com.health.liaoyu.entity.Notice.VoidCallback
import com.health.liaoyu.new_liaoyu.bean.UserVoiceTimeBean
import com.health.liaoyu.new_liaoyu.bean.VoiceAcceptBean
import com.health.liaoyu.new_liaoyu.bean.VoiceChannelBean
import com.health.liaoyu.new_liaoyu.bean.VoiceChannelBody
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.im.view.CallVoiceDialog
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.ResponseObserver
import com.health.liaoyu.new_liaoyu.utils.DebugLogUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.ViewUtils
import com.health.liaoyu.utils.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import io.agora.rtc.Constants
import io.agora.rtc.RtcEngine
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONObject
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * The private constructor and the lazy instance below give one process-wide object; init passes
 * this same object as the listener to both the RTM call manager and the RtcEngine.
 */
class ImChatVoiceManager private constructor(): VoiceEventListener() {

    companion object {
        /**
         * SYNCHRONIZED lazy creates the object once even if several threads ask for it first;
         * creating it does not run init, so callers still have to do that.
         */
        val instance: ImChatVoiceManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ImChatVoiceManager()

        }

        /**
         * 是否是正在拨打的人
         */
        var isCallOut: Boolean? = null
            /**
             * Set in onCall from isOutgoing and null before the first call; onBothJoined tests for
             * == true, so null follows the callee branch.
             */
            private set

        /**
         * 是否正在通话中
         */
        var isInChannel = false
            /**
             * Becomes true only in onJoinChannel, after the engine reports the join; leaveChannel,
             * onLeaveChannel, onError and onCall clear it, and joinChannel and isBusy read it.
             */
            private set

        var sessionId : String? = null
            /**
             * On the caller side this is the sessionId given to callUserVoice; on the callee side
             * onCall sets it to the accid read from the invitation content.
             */
            private set

        /**
         * 是否弹出评课
         */
        var needEvaluation = false

        /**
         * 音频引擎
         */
        var rtcEngine: RtcEngine? = null

        /**
         * The caller takes it from the applyLiveVoice response and the callee from the
         * invitation's channelId; joinChat, the balance query and both hang-up reports are skipped
         * while it is null.
         */
        var channelName: String? = null

        var voiceChannelBean : VoiceChannelBean? = null
    }

    /**
     * 音频管理
     */
    private var rtmCallManager: RtmCallManager? = null

    /**
     * 主叫邀请
     */
    private var localInvitation: LocalInvitation? = null

    /**
     * 收到的呼叫邀请
     */
    private var remoteInvitation: RemoteInvitation? = null

    /**
     * 自己的 ID
     */
    private var uid: Int? = null

    /**
     * 音频token
     */
    private var token: String? = null

    /**
     * 来电弹窗
     */
    private var callVoiceDialog: CallVoiceDialog? = null

    /**
     * 通话时根据距离传感器关闭屏幕
     */
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Loops R.raw.call_phone when playRing gets isOutgoing false; ringPlayer covers the outgoing
     * case.
     */
    private var dialPlayer: android.media.MediaPlayer? = null

    /**
     * 呼出时的铃声
     */
    private var ringPlayer : MediaPlayer? = null

    /**
     * 已加入频道的人数
     */
    private var joinedCount = 0

    /**
     * 余额扣费计时器
     */
    private var chargeDisposable: Disposable? = null

    /**
     * 计时器
     */
    private var voiceTimeDisposable: Disposable? = null

    /**
     * 音频拨打呼叫超时
     */
    private var ringTimeoutDisposable: Disposable? = null

    /**
     * 剩余时长
     */
    private var remainingBalance = 0 //秒

    /**
     * 已使用时长
     */
    private var elapsedSeconds = 0 //秒

    /**
     * 拨打语音
     * @param sessionId 会话 ID
     * @param oppositeUserId 通话人 ID
     * @param avatar 头像
     * @param nickName 昵称
     */
    fun callUserVoice(sessionId: String, oppositeUserId: String, uid: Int, nickName: String, avatar: String, onCallBack: VoidCallback<Unit>) {

        // Stored before any async work, because joinChannel runs later from onInvitationAccepted
        // and does nothing while uid is null.
        this.uid = uid//自己ID

        // Set at once, so it names this session even if the apply request fails; the online query
        // below also checks this id rather than oppositeUserId.
        ImChatVoiceManager.sessionId = sessionId

        //查询是否在线
        queryOnlineStatus(sessionId) {status ->
            ApiClient().api()
                .applyLiveVoice(VoiceChannelBody(oppositeUserId, status.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    ResponseObserver<VoiceChannelBean>() {
                    // Status 0 keeps the channel and token for the caller's later join, and status
                    // 3 hands the whole bean to ImChatVoiceLackOfBalance listeners; a null bean
                    // does nothing.
                    override fun onNext(bean: VoiceChannelBean?) {
                        bean?.apply {
                            when (bean.status) {
                                0 -> {//可以拨打
                                    voiceChannelBean = bean
                                    channelName = bean.channel
                                    // This is the caller's own RTC token, used in
                                    // onInvitationAccepted. The callee instead receives
                                    // bean.to_token through the invitation content.
                                    this@ImChatVoiceManager.token = bean.token
                                    //发起呼叫
                                    sendInvitation(bean, oppositeUserId, nickName, avatar, onCallBack)
                                }

                                3 -> {//余额不足
                                    LiveEventBus.get("ImChatVoiceLackOfBalance").postOrderly(bean)
                                    //Toast 提示
                                    showToast(msg.toString())
                                }

                                else -> {//其他错误
                                    showToast("获取 channel 错误：${bean.msg}")
                                }
                            }
                        }
                    }

                    // A failed request ends the attempt without invoking onCallBack.
                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
        }
    }

    /**
     * 发起呼叫
     * @param bean 频道信息
     */
    private fun sendInvitation(bean: VoiceChannelBean, callUserId: String, nickname: String, avatar: String, onCallBack: VoidCallback<Unit>) {

        if (bean.channel.isNullOrEmpty() && uid == null) {
            showToast(ViewUtils.getString(R.string.data_json_error))
            return
        }

        // These keys are the contract with the callee: onCall reads avatar, nickname and accid,
        // and onInvitationAccepted reads toToken. Null bean fields become empty strings, so every
        // key is present in the JSON.
        val map = hashMapOf(
            "avatar" to avatar,
            "toToken" to (bean.to_token ?: ""),
            "nickname" to nickname,
            "accid" to (bean.accid ?: ""),
            "tips" to (bean.tips ?: ""),
            "to_tips" to (bean.to_tips ?: "")
        )

        //发送呼叫，邀请消息
        val props = Gson().toJson(map)
        // This is null when init never set rtmCallManager; that case is logged and ends the call
        // attempt.
        localInvitation = rtmCallManager?.createLocalInvitation(callUserId)

        if (localInvitation == null) {
            writeLog("请求呼叫失败为空")
            return
        }

        // The channelId lets the callee set channelName from remoteInvitation in onCall and join
        // the same channel.
        localInvitation?.channelId = bean.channel
        localInvitation?.content = props

        localInvitation?.let {

            rtmCallManager?.sendLocalInvitation(it, object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
                    // Success means the invitation was sent, not answered; the answer arrives
                    // later through onInvitationAccepted or onInvitationRefused.
                    onCallBack.invoke()
                }

                // A send failure is only logged, and onCallBack is not called.
                override fun onFailure(errorInfo: ErrorInfo?) {
                    errorInfo?.let {
                        writeLog("请求呼叫失败：${it.errorCode}")
                        LogUtils.logInfo("MRTMManager", "请求呼叫失败：${it.errorCode}")
                    }
                }
            })
        }
    }

    /**
     * 查询在线
     */
    private fun queryOnlineStatus(accid: String, callback: ResultCallback2<Int, Unit>) {
        // Without an RTM client the callback never fires, so callUserVoice ends silently.
        MyApplication.rtmClient()?.apply {
            //查询一个或多个对端的在线状态。
            queryPeersOnlineStatus(setOf(accid), object : ResultCallback<Map<String, Boolean>> {
                //用户在线状态列表有结果
                override fun onSuccess(responseInfo: Map<String, Boolean>?) {
                    // The user counts as online (1) only when the result holds true for the key.
                    // Failure falls back to 0, so the call still goes
                    // ahead.
                    if (responseInfo != null && responseInfo[accid] == true) {
                        callback.invoke(1)
                    } else {
                        callback.invoke(0)
                    }
                }

                //对端用户在线状态查询失败。
                override fun onFailure(errorInfo: ErrorInfo?) {
                    // A failed query also reports 0, so the call still goes ahead as if the peer
                    // were offline.
                    showToast("获取在线失败")
                    callback.invoke(0)
                }
            })
        }
    }

    /**
     * 加入频道
     */
    private fun joinChannel(token: String, channel: String) {

        // isInChannel turns true only in onJoinChannel, so this guard blocks joins only after the
        // engine has reported one. The uid is this user's numeric id; when it is null no join
        // happens.
        if (!isInChannel) {
            rtcEngine?.apply {
                uid?.let {
                    joinChannel(token, channel, "Extra Optional Data", it)
                }
            }

        } else {
            writeLog("isAddChannel true")
        }
    }

    /**
     * 离开频道(挂断电话)
     */
    private fun leaveChannel() {
        // Billing stops first so no further balance tick fires during the leave. The engine leave
        // runs only after a reported join, and the flag is cleared first, so repeated calls leave
        // once.
        chargeDisposable?.dispose()
        chargeDisposable = null
        if (isInChannel) {
            isInChannel = false
            rtcEngine?.leaveChannel()
        }
    }

    /**
     * Players are created lazily against the current activity and kept between calls until
     * stopRing releases them; both loop until stopped.
     */
    private fun playRing(isOutgoing: Boolean) {
        if (isOutgoing) {
            if (ringPlayer == null) {
                ringPlayer = MediaPlayer.create(MyApplication.application().currentActivity(), R.raw.alarm)
            }
            ringPlayer?.isLooping = true
            ringPlayer?.start()
        } else {
            if (dialPlayer == null) {
                dialPlayer = android.media.MediaPlayer.create(MyApplication.application().currentActivity(), R.raw.call_phone)
            }

            dialPlayer?.isLooping = true
            dialPlayer?.start()
        }
    }

    /**
     * 双人通话
     */
    private fun onBothJoined() {
        // Both join callbacks call this, and the body runs only when the count is exactly 2. For
        // example, the local join makes it 1 and the remote join makes it 2, which runs the body.
        // onCall resets the count, and a third join in the same call does not run it again.
        if (joinedCount == 2) {//双人交流
            // The peer is present, so the caller's 55-second ring timeout must not cancel the
            // call.
            ringTimeoutDisposable?.dispose()
            acquireWakeLock()
            // Only the caller tells the server the call connected and starts billing; the callee
            // just notifies the UI.
            if (isCallOut == true) {
                channelName?.let {
                    ApiClient().api().joinChat(it)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object :
                            ResponseObserver<VoiceAcceptBean>() {
                            override fun onNext(bean: VoiceAcceptBean?) {
                                bean?.apply {
                                    when (status) {
                                        0 -> {
                                            LiveEventBus.get("ImChatVoiceAddChannel").postOrderly("加入频道")
                                            // Billing starts only after the server accepts
                                            // joinChat with status 0.
                                            checkBalance()
                                        }

                                        else -> {
                                            showToast("接受连麦：${bean.msg}")
                                        }
                                    }
                                }
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {
                            }
                        })
                }

            } else {
                LiveEventBus.get("ImChatVoiceAddChannel").postOrderly("加入频道")
            }
            // The on-screen timer starts on both sides at once, whatever joinChat returns.
            startVoiceTimer()
        }
    }

    /**
     * 断开连接
     * @param type 结束类型
     * @param msg 结束理由
     */
    private fun reportHangup(type: Int, msg: String) {
        // Reports calls that did connect, with type 3 for a local leave, 4 when the remote user
        // left and 9 for an SDK error. The rating event is posted only after a successful report
        // while needEvaluation is set, and clearing the flag keeps it to one prompt per call.
        channelName?.let {
            ApiClient().api().connectDisconnectLiveConnect(it, type, msg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    ResponseObserver<VoiceAcceptBean>() {
                    override fun onNext(bean: VoiceAcceptBean?) {
                        bean?.apply {
                            when (status) {
                                0 -> {
                                    writeLog("断开连麦成功${bean.msg}")
                                    if (needEvaluation) {
                                        needEvaluation = false
                                        //弹出评分
                                        LiveEventBus.get("ImChatEvaluation").postOrderly(elapsedSeconds)
                                    }
                                }

                                else -> {
                                    showToast("断开连麦错误:${bean.msg}")
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
        }
        // The wake lock is released at once, without waiting for the server reply.
        releaseWakeLock()
    }

    /**
     * Reports calls that never connected: 1 for a caller cancel, 2 for a refusal, 7 for the
     * unanswered timeout, 9 for a cancel failure, and 11 or 12 for invitation failures on the
     * caller or callee side. A success status is silent and any other status toasts.
     */
    private fun reportUnacceptedHangup(type: Int, msg: String) {
        channelName?.let {
            ApiClient().api().disconnectLiveUnConnect(it, type, msg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    ResponseObserver<VoiceAcceptBean>() {
                    override fun onNext(bean: VoiceAcceptBean?) {
                        bean?.apply {
                            when (status) {
                                0 -> {

                                }

                                else -> {
                                    showToast("未接受连麦断开${bean.msg}")
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    /**
     * writeText replaces the file content, so the log file holds only the latest entry. That entry
     * is the formatted line followed by the platform line separator and a newline, and exceptions
     * are caught and sent to the debug log.
     */
    private fun writeLog(text: String?) {
        try {
            val timeStamp = ViewUtils.simpleDateFormat(System.currentTimeMillis())
            val lines = arrayListOf("Date：$timeStamp，ID：$uid，Channel：${channelName}，Content：${text}", "\n")
            val style = System.getProperty("line.separator")?.let { TextUtils.join(it, lines) }
            style?.let {
                val file = File(ViewUtils.logPath)
                file.writeText(it)
            }
        } catch (e: Exception) {
            DebugLogUtils.log(e.localizedMessage ?: "")
        }
    }

    /**
     * 开启计时器
     */
    private fun startVoiceTimer() {
        // The old subscription is disposed first, so a repeated start restarts counting rather
        // than running two tickers.
        voiceTimeDisposable?.dispose()
        voiceTimeDisposable = null
        var num = 0
        // Each tick runs on the main thread and posts the elapsed whole seconds (1, 2, 3 and on)
        // to ImChatVoiceTime; num is local, so a restart begins again at 1.
        voiceTimeDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                num++
                LiveEventBus.get("ImChatVoiceTime").postOrderly(num)
            }
    }

    /**
     * 停止铃声
     */
    private fun stopRing() {
        // A player that is not playing is neither stopped nor released and stays assigned, so the
        // next playRing reuses it.
        if (ringPlayer != null && ringPlayer!!.isPlaying) {
            ringPlayer!!.stop()
            ringPlayer!!.release()
            ringPlayer = null
        }
        if (dialPlayer != null && dialPlayer!!.isPlaying) {
            dialPlayer!!.stop()
            dialPlayer!!.release()
            dialPlayer = null
        }
    }

    /**
     * 结束通话计时器
     */
    private fun stopVoiceTimer() {
        voiceTimeDisposable?.dispose()
        voiceTimeDisposable = null
    }

    /**
     * 通话计时
     */
    private fun startChargeTimer() {
        // Each tick takes one second off remainingBalance and adds one billed second to
        // elapsedSeconds.
        elapsedSeconds = 0
        chargeDisposable?.dispose()
        chargeDisposable = null
        chargeDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                remainingBalance--
                elapsedSeconds++

                DebugLogUtils.log("time:${remainingBalance}")

                // With remainingBalance at 200, the 20th tick leaves 180 and warns, the 140th
                // leaves 60 and warns, and the 200th reaches 0 and leaves the channel. Exact
                // equality makes each warning show once.
                when {
                    remainingBalance <= 0 -> {
                        showToast("余额不足了哦")
                        // leaveChannel disposes chargeDisposable, which stops this ticker.
                        leaveChannel()
                    }

                    remainingBalance == 60 -> {
                        showToast("余额不足1分钟")
                    }

                    remainingBalance == 180 -> {
                        showToast("余额不足3分钟")
                    }
                }

                // A call billed for more than 120 seconds asks for a rating; reportHangup reads
                // the flag and onCall clears it.
                if (elapsedSeconds > 120) {
                    needEvaluation = true
                }
            }
    }

    /**
     * 查询剩余时长并开始计费
     */
    private fun checkBalance() {

        // Any earlier charge ticker stops before the server is asked, so no billing runs during
        // the request.
        chargeDisposable?.dispose()
        chargeDisposable = null

        channelName?.let {
            ApiClient().api().getVoiceBalanceStatus(it)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    ResponseObserver<UserVoiceTimeBean>() {
                    override fun onNext(bean: UserVoiceTimeBean?) {
                        bean?.apply {
                            // A missing time ends the call, and a time of zero or less only toasts
                            // and returns before startChargeTimer.
                            if (time == null) {
                                ToastUtils.show("获取时长失败")
                                leaveChannel()
                                return
                            }

                            if (time <= 0) {
                                ToastUtils.showShort("余额不足~")
                                return
                            }

                            remainingBalance = time

                            // when takes the first match, so 60 gets the one-minute toast and 61
                            // to 180 the three-minute one. For example, 150 gives the three-minute
                            // toast and 300 gives none.
                            when (remainingBalance) {
                                0 -> {
                                    showToast("余额不足了哦")
                                    leaveChannel()
                                }

                                in 0..60 -> {
                                    showToast("余额不足1分钟")
                                }

                                in 60..180 -> {
                                    showToast("余额不足3分钟")
                                }
                            }
                            startChargeTimer()
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    /**
     * 通话时根据距离传感器关闭屏幕
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun acquireWakeLock() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        // The proximity lock is created once and reused; below Lollipop these wake-lock methods do
        // nothing.
        if (wakeLock == null) {
            val pManager =
                MyApplication
                    .application()
                    .getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = pManager!!.newWakeLock(
                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyTAG"
            )
        }
        // The timeout is 10*60*60*2000 ms, which is 72,000,000 ms or 20 hours, after which the
        // system drops the lock on its own.
        wakeLock?.acquire(10 * 60 * 60 * 2000L)

    }

    /**
     * 释放唤醒锁
     */
    private fun releaseWakeLock() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        // The isHeld check keeps release off a lock that was never acquired or has timed out,
        // which PowerManager rejects with an exception.
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
    }

    /**
     * Routes the text through a Handler on the application's main looper, so any thread can call
     * this; what = 1 and the "str" key must match MessageHandler.
     */
    fun showToast(message: String) {
        val mHander: Handler = MessageHandler(MyApplication.application())
        val msg = Message()
        msg.what = 1
        val b = Bundle()
        b.putString("str", message)
        msg.data = b
        mHander.sendMessage(msg)
    }

    /**
     * Holds the context weakly and ignores a message once the context is collected or when what is
     * not 1.
     */
    class MessageHandler(context: Context) : Handler(context.mainLooper) {

        private val mReference: WeakReference<Context> = WeakReference(context)

        override fun handleMessage(msg: Message) {
            val mContext = mReference.get()
            if (mContext != null) {
                if (msg.what == 1) {
                    msg.data.getString("str")?.let {
                        ToastUtils.show(it)
                    }
                }
            }
        }
    }

    /**
     * 呼叫取消
     * @param integer 取消类型
     */
    fun cancelInvitation(integer: Int? = null, onResult: ResultCallback2<Boolean, Unit>) {
        // The ring timeout is stopped first so it cannot fire a second cancel. With no
        // localInvitation nothing happens and onResult is not called.
        ringTimeoutDisposable?.dispose()
        localInvitation?.apply {
            rtmCallManager?.cancelLocalInvitation(this, object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
                    onResult(true)
                    // integer is the hang-up type, 7 when it comes from the ring timeout; without
                    // it the cancel is reported as type 1, a caller hang-up.
                    if (integer != null) {
                        reportUnacceptedHangup(integer, "Answer: each other not dial 60 s went unanswered") //被叫超时无应答
                    } else {
                        reportUnacceptedHangup(1, "callOutHangup") //主叫挂断
                    }
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    onResult.invoke(false)
                    errorInfo?.apply {
                        LogUtils.logInfo("MRTMManager", "请求呼叫失败：${this.errorCode}")
                        // A cancel failure is reported as type 9 only when the SDK supplied error
                        // details.
                        reportUnacceptedHangup(9, "callOutHangup:${this.errorCode}")
                    }
                }
            })
        }
    }

    /**
     * 拒绝、挂断
     */
    fun refuseOrHangUp(onResult: ResultCallback2<Boolean, Unit>) {
        // During a connected call this just leaves the channel and does not invoke onResult.
        // Before that it refuses the incoming invitation, and with no stored invitation nothing
        // happens.
        if (isInChannel) {
            leaveChannel()
        } else {
            remoteInvitation?.apply {
                //拒绝
                rtmCallManager?.refuseRemoteInvitation(this, object : ResultCallback<Void> {
                    override fun onSuccess(responseInfo: Void?) {
                        onResult.invoke(true)
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                        onResult.invoke(false)
                        errorInfo?.apply {
                            LogUtils.logInfo("MRTMManager", "请求呼叫失败：${this.errorCode}")
                        }
                    }
                })
            }
        }
    }

    /**
     * 初始化音频
     */
    fun init() {
        // Without this, rtmCallManager and rtcEngine stay null, so invitations cannot be created
        // and channels cannot be joined; with no RTM client neither one is set up.
        MyApplication.rtmClient()?.apply {

            // Keeps the SDK's call manager and registers this object as its event listener.
            this@ImChatVoiceManager.rtmCallManager = rtmCallManager.apply {

                //添加音频事件监听实例
                this?.setEventListener(this@ImChatVoiceManager)
            }

            //创建音频引擎
            try {
                // This object is also the engine's event handler. A creation failure is caught and
                // only toasted, which leaves rtcEngine null.
                rtcEngine = RtcEngine.create(MyApplication.application().applicationContext, MyApplication.application().appId(), this@ImChatVoiceManager)
                rtcEngine?.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION)

            } catch (e: Exception) {
                showToast("rtcEngine 初始化错误")
            }
        }
    }

    /**
     * Callers use this as a guard, and it also shows a toast when it returns true.
     */
    fun isBusy(): Boolean {
        if (isInChannel) {
            showToast("正在连麦中，无法操作")
            return true
        } else {
            return false
        }
    }

    /**
     * 接听呼叫邀请。
     * @param uid 自己 ID
     * @param onResult true 成功 false 失败
     */
    fun acceptInvitation(uid: Int, onResult: ResultCallback2<Boolean, Unit>) {
        // uid must be stored before accepting, because onInvitationAccepted then calls
        // joinChannel, which needs it.
        this.uid = uid
        remoteInvitation?.apply {
            //同意
            rtmCallManager?.acceptRemoteInvitation(this, object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
                    onResult.invoke(true)
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    onResult.invoke(false)
                }
            })
        }
    }

    /**
     * SDK 错误
     * @param err 错误代码
     */
    override fun onError(err: Int) {
        // An SDK error ends the call on this side. Billing stops, the channel is left, the flag is
        // forced false even without a reported join, the server gets type 9 and the UI gets
        // ImChatVoiceChannelError.
        chargeDisposable?.dispose()
        chargeDisposable = null
        // Code 1027 gets a permission toast as well as the log; other codes are only logged.
        if (err == 1027) {
            showToast("请开启语音权限")
            writeLog("请开启语音权限")
        } else {
            writeLog("SDK 错误：$err")
        }
        if (isInChannel) {
            leaveChannel()
        }
        isInChannel = false
        reportHangup(9, "Channel SDK Error：${err}")
        stopVoiceTimer()
        LiveEventBus.get("ImChatVoiceChannelError").postOrderly("Channel SDK 错误：${err}")
    }

    /**
     * 陪玩端 拉起接单窗口被取消时
     * @param cancelled 是否点击了挂断按钮。true：是 false：否
     */
    override fun onDialogDismiss(cancelled: Boolean) {
        // Closes the ringing and the incoming-call dialog without refusing the invitation; the
        // dialog's cancel button does that through refuseOrHangUp.
        stopRing()//停止铃声
        callVoiceDialog?.dismiss()
        callVoiceDialog = null
        callVoiceDialog = null
        LiveEventBus.get("ImChatCallVoiceDialogDismiss").postOrderly("ImChatCallVoiceDialogDismiss")
    }

    /**
     * 本地用户加入频道
     */
    override fun onJoinChannel() {
        // The flag is set here rather than in joinChannel, so isInChannel means the engine has
        // reported the join.
        isInChannel = true
        joinedCount++
        writeLog("加入频道")
        onBothJoined()
    }

    /**
     * 本地用户离开频道
     */
    override fun onLeaveChannel() {
        DebugLogUtils.logTagged("离开频道回调中间件", "==RTM====Voice==")
        LiveEventBus.get("ImChatVoiceLeaveChannel").postOrderly("离开频道")
        // A local leave stops the on-screen timer and reports type 3 to the server.
        isInChannel = false
        stopVoiceTimer()
        reportHangup(3, "Leave the channel")
        writeLog("自己离开频道")
    }

    /**
     * 呼叫拨打邀请
     * @param localInvitation 本地邀请
     * @param remoteInvitation 对方邀请
     * @param isOutgoing true：呼出，主动打给别人 false：被打
     */
    override fun onCall(localInvitation: LocalInvitation?, remoteInvitation: RemoteInvitation?, isOutgoing: Boolean) {
        // Every new invitation resets the join count, the channel flag and the rating flag, so
        // state from the previous call cannot trigger onBothJoined or a rating.
        joinedCount = 0
        isInChannel = false
        needEvaluation = false

        //是否是拨打人
        isCallOut = isOutgoing
        // Outgoing calls loop ringPlayer and incoming ones loop dialPlayer.
        playRing(isOutgoing)
        if (isOutgoing) {
            ringTimeoutDisposable?.dispose()
            ringTimeoutDisposable = null

            var timeOutCount = 0
            // The counter ticks once a second. When it passes 55, on the 56th tick about 56 s
            // after onCall, the caller gives up: it leaves the channel if already joined,
            // otherwise it cancels with type 7.
            ringTimeoutDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    DebugLogUtils.log("====+$timeOutCount")
                    timeOutCount++
                    if (timeOutCount > 55) {
                        showToast("陪伴师现在有事不方便接听电话，建议稍后重试")
                        if (isInChannel) {
                            ringTimeoutDisposable?.dispose()
                            leaveChannel()
                        } else {
                            ringTimeoutDisposable?.dispose()
                            cancelInvitation(7) { result ->
                                if (!result) {
                                    showToast("挂断失败")
                                }
                            }
                        }
                    }
                }
        } else {
            // Stored for acceptInvitation and refuseOrHangUp, which act on it later.
            this.remoteInvitation = remoteInvitation
            channelName = remoteInvitation?.channelId

            remoteInvitation?.apply {
                // The content is the JSON written by sendInvitation; optString gives an empty
                // string for a missing key.
                val jsonObject = JSONObject(this.content)
                val avatar = jsonObject.optString("avatar")
                val nickname = jsonObject.optString("nickname")
                val accid = jsonObject.optString("accid")

                sessionId = accid
                //当前是聊天界面
                val currentActivity = MyApplication.application().currentActivity()
                // Outside the chat screen, or in a chat with another person, the call is shown as
                // a dialog and the ImChatCallVoiceCallBack event is skipped. In the matching chat,
                // or with no current activity, the event below is posted instead.
                if (currentActivity != null && currentActivity !is NewImChatActivity) {
                    showCallVoiceDialog(accid, avatar, nickname)
                    return
                }
                //如果是聊天界面但是不是同一个人
                if (currentActivity is NewImChatActivity && sessionId != currentActivity.sessionId()) {
                    showCallVoiceDialog(accid, avatar, nickname)
                    return
                }
            }
        }

        //通知 UI
        LiveEventBus.get("ImChatCallVoiceCallBack").postOrderly(isOutgoing)
    }

    /**
     * 来电连麦邀请弹窗
     */
    private fun showCallVoiceDialog(accid: String?, avatar: String, nickname: String) {
        // Observable.just moves the work to the main thread so the dialog is built there, whatever
        // thread onCall ran on; with no foreground activity at that moment no dialog is shown.
        Observable.just(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val currentActivity = MyApplication.application().currentActivity() ?: return@subscribe
                callVoiceDialog = CallVoiceDialog(currentActivity)
                callVoiceDialog?.show()
                callVoiceDialog?.apply {
                    setCancelable(false)

                    this.setUserInfo(avatar, nickname)
                    this.setOnChatClickListener(object : CallVoiceDialog.OnChatClickListener {
                        // The chat button does not accept the call here; it opens the chat screen
                        // for that accid.
                        override fun onClick() {
                            callVoiceDialog?.dismiss()
                            callVoiceDialog = null
                            if (accid.isNullOrEmpty()) {
                                showToast("sessionId 为空")
                            } else {
                                val currentActivity = MyApplication.application().currentActivity() ?: return
                                NewImChatActivity.start(currentActivity, accid)
                            }
                        }
                    })
                    this.setOnCancelClickListener(object : CallVoiceDialog.OnCancelClickListener {
                        // Declining refuses the remote invitation through refuseOrHangUp and
                        // toasts if that fails.
                        override fun onClick() {
                            callVoiceDialog?.dismiss()
                            callVoiceDialog = null
                            refuseOrHangUp {
                                if (!it) {
                                    showToast("取消失败")
                                }
                            }
                        }
                    })
                }
            }
    }

    /**
     * 网络失联
     */
    override fun onConnectionLost() {
        writeLog("网络连接丢失")
    }

    /**
     * 连接状态更改回调
     */
    override fun onConnectionStateChanged(state: Int, reason: Int) {
        // Connection changes and network quality are only logged here and do not change any call
        // state.
        writeLog("链接状态：state:${state}--reason:${reason}")

    }

    /**
     * 网络状态
     * @param uid 用户 ID
     * @param txQuality 发送质量
     * @param rxQuality 接收质量
     */
    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
        super.onNetworkQuality(uid, txQuality, rxQuality)
        writeLog("网络质量: Uid:${uid} txQuality:${txQuality} rxQuality:${rxQuality}")
    }

    /**
     * 重新加入频道
     * @param channel 频道名称
     * @param uid 用户 ID
     * @param elapsed 用户从加入频道到发生此事件所经过的时间（毫秒）
     */
    override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        writeLog("重新加入频道")
    }

    /**
     * 远端用户加入当前频道
     */
    override fun onRemoteJoin() {
        // Counts the peer's join; together with onJoinChannel this brings the count to 2 and
        // starts the connected-call work.
        joinedCount++
        writeLog("远端用户加入当前频道")
        onBothJoined()
    }

    /**
     * 远端用户离开当前频道
     */
    override fun onRemoteLeave() {
        DebugLogUtils.logTagged("远端离开频道回调中间件", "==RTM====Voice==")
        LiveEventBus.get("ImChatVoiceLeaveChannel").postOrderly("离开频道")
        writeLog("远端用户离开频道")
        // When the peer leaves, this side leaves too and reports type 4.
        leaveChannel()
        stopVoiceTimer()
        reportHangup(4, "Remote user left channel")
    }

    /**
     * 收到来自主叫方的呼叫邀请
     * @param remoteInvitation 对方邀请
     */
    override fun onRemoteInvitation(remoteInvitation: RemoteInvitation?) {

    }

    /**
     * 呼叫邀请进程失败
     * @param localInvitation 本地呼叫邀请
     * @param remoteInvitation 远端呼叫邀请
     * @param ec 错误代码
     * @param isOutgoing true：主叫 false：被叫
     */
    override fun onInvitationFailed(localInvitation: LocalInvitation?, remoteInvitation: RemoteInvitation?, ec: Int, isOutgoing: Boolean) {
        // The ring timeout is stopped either way, and the failure is reported as 11 for the caller
        // or 12 for the callee.
        ringTimeoutDisposable?.dispose()
        if (isOutgoing) {
            writeLog("呼叫邀请进程失败:$ec")
            reportUnacceptedHangup(11, "voice-error:$ec") //主动被挂断
        } else {
            writeLog("来自主叫的呼叫邀请进程失败:$ec")
            reportUnacceptedHangup(12, "voice-error:$ec") //被挂断
        }
    }

    /**
     * 呼叫邀请被拒绝
     * @param isOutgoing true：主叫 false：被叫
     */
    override fun onInvitationRefused(localInvitation: LocalInvitation?, remoteInvitation: RemoteInvitation?, isOutgoing: Boolean) {
        // Both sides report type 2, and only the caller sees the toast.
        if (isOutgoing) {
            //主叫
            reportUnacceptedHangup(2, "callInRefuse") //被拒绝
            writeLog("返回给主叫：被叫已拒绝呼叫邀请。")

            showToast("陪伴师现在有事不方便接听电话，建议稍后重试")
        } else {
            //被叫
            reportUnacceptedHangup(2, "callInRefuse") //被拒绝
            writeLog("返回给被叫 拒绝呼叫邀请成功")
        }
        ringTimeoutDisposable?.dispose()
    }

    /**
     * 本地邀请收到了被叫对主叫发出的通话邀请已被接受的回应。
     * @param isOutgoing true：主叫 false：被叫
     */
    override fun onInvitationAccepted(localInvitation: LocalInvitation?, remoteInvitation: RemoteInvitation?, isOutgoing: Boolean) {
        //如果是呼叫状态
        if (isOutgoing) {
            //主叫
            if (!token.isNullOrEmpty() && uid != null && !localInvitation?.channelId.isNullOrEmpty()) {
                //加入频道
                DebugLogUtils.log("onVoiceSucceed true")
                // token is a mutable property, so the elvis gives the call a non-null value; the
                // check above already requires it to be non-empty.
                joinChannel(token ?: return, localInvitation?.channelId!!)
                writeLog("返回给主叫：被叫已接受呼叫邀请。")
            } else {
                writeLog("加入频道参数为空")
            }
        } else {
            //被叫
            if (!remoteInvitation?.channelId.isNullOrEmpty()) {
                // The callee's RTC token is the toToken key that sendInvitation filled from
                // bean.to_token; an empty value stops the join.
                val tokenJSONObject = JSONObject(remoteInvitation?.content)
                val token = tokenJSONObject.optString("toToken")

                if (token.isNullOrEmpty()) {//如果 token 为空
                    writeLog("加入频道参数为空 token")
                    return
                }
                DebugLogUtils.log("onVoiceSucceed false${token}--${remoteInvitation?.channelId}---$channelName")
                //加入频道
                joinChannel(token, remoteInvitation?.channelId!!)
                writeLog("接受呼叫邀请成功")
            } else {
                writeLog("加入频道参数为空")
            }
        }
    }

    /**
     * 设置是否启用麦克风
     * @param isOpen 是否开启麦克风
     * @param onResult 返回结果 true 成功 false 失败
     */
    fun setMicEnabled(isOpen: Boolean, onResult: ResultCallback2<Boolean, Unit>) {
        // muteLocalAudioStream takes the inverse of isOpen. The engine returns 0 on success, and a
        // null engine gives null, which is reported as false.
        val res = rtcEngine?.muteLocalAudioStream(!isOpen)
        if (res == 0) {
            onResult.invoke(true)
        }else {
            onResult.invoke(false)
        }
    }

    /**
     * 设置扬声器
     * @param isOpen 是否开启扬声器
     * @param onResult 返回结果 true 成功 false 失败
     */
    fun setSpeakerEnabled(isOpen: Boolean, onResult: ResultCallback2<Boolean, Unit>) {
        // The result check works as in setMicEnabled: 0 is success, and any other value or a null
        // engine gives false.
        val res = rtcEngine?.setEnableSpeakerphone(isOpen)
        if (res == 0) {
            onResult.invoke(true)
        }else {
            onResult.invoke(false)
        }
    }
}
