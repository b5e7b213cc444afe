/*
 * Runs one-to-one paid voice calls as a process-wide singleton. Invitations travel over the Agora
 * RTM call manager, audio goes over an RtcEngine, and billing state goes over the app's HTTP API.
 * A caller first asks the server for a channel in requestChannel, then sends an RTM invitation
 * carrying its profile and the callee's token in sendCallInvitation. The callee is told in
 * onSendVoiceCallBack, shows the incoming-call screen and answers with acceptInvitation. Once the
 * invitation succeeds, each side joins the RTC channel; when both the local and remote joins are
 * counted, postVoiceAccept starts the timers and billing. Call state such as channelName, caller
 * and inChannel lives in the companion object so other screens can read it, and the hangUpReported
 * flag lets onChannelLeft skip a second hang-up report.
 */
package com.health.liaoyu.new_liaoyu.im.manager

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.PowerManager
import android.text.TextUtils
import com.google.gson.Gson
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.bean.UserVoiceTimeBean
import com.health.liaoyu.new_liaoyu.bean.VoiceAcceptBean
import com.health.liaoyu.new_liaoyu.bean.VoiceChannelBean
import com.health.liaoyu.new_liaoyu.bean.VoiceChannelBody
import com.health.liaoyu.new_liaoyu.bean.VoiceMsgBean
import com.health.liaoyu.new_liaoyu.im.activity.ImChatCallVoiceActivity
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.im.utils.VoiceCallHandler
import com.health.liaoyu.new_liaoyu.manager.AgoraManager
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.AppUtils
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.Utils
import com.health.liaoyu.new_liaoyu.view.float_window.FloatWindow
import com.jeremyliao.liveeventbus.LiveEventBus
import io.agora.rtc2.Constants
import io.agora.rtc2.RtcEngine
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallManager
import io.agora.rtm.RtmClient
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import quality.NetworkQualityUtils

/**
 * Extends VoiceCallHandler, whose overridden callbacks deliver both RTM invitation events and RTC
 * channel events; it registers itself as the RTM listener in initRtmCallManager and as the RTC
 * handler in joinRtcChannel.
 */
class ImChatVoiceManager private constructor() : VoiceCallHandler() {
    /**
     * Outgoing invitation, set only by sendCallInvitation and kept so cancelCallInvitation can
     * cancel it.
     */
    private var localInvitation: LocalInvitation? = null
    /**
     * Incoming invitation stored by onSendVoiceCallBack; accepting and refusing both act on it and
     * do nothing while it is null.
     */
    private var remoteInvitation: RemoteInvitation? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Per-second countdown of paid time started by voiceTimeOut; it drives the low-balance checks
     * and the forced hang-up.
     */
    private var balanceTimer: Disposable? = null
    /**
     * Call-duration counter shown in the UI.
     */
    private var secondsTimer: Disposable? = null
    /**
     * Counts surplusSeconds down and publishes each value.
     */
    private var surplusTimer: Disposable? = null
    /**
     * Relaunches the incoming-call screen until it is in front.
     */
    private var callCheckTimer: Disposable? = null
    /**
     * Two-second delay between an RTC error and ending the call.
     */
    private var errorTimer: Disposable? = null
    /**
     * RTC uid used by joinRtcChannel; while it is null the join is skipped.
     */
    private var userId: Int? = null
    /**
     * RTC token from requestChannel; only the caller's join uses it.
     */
    private var token: String? = null
    /**
     * Set by postCallStatus; onChannelLeft reads it to avoid a second hang-up report and then
     * clears it.
     */
    private var hangUpReported = false

    /**
     * Seconds of paid time left in the local countdown; overwritten by server values in
     * getUserVoiceTime and updateRemainingSeconds.
     */
    private var remainingSeconds = 0
    /**
     * Makes getUserVoiceTime join the message channel only once per call; cleared when joinChat
     * succeeds.
     */
    private var accepted = false
    /**
     * Talk seconds, counted up to 120 only; reaching 120 turns on needEvaluation.
     */
    private var elapsedSeconds = 0
    /**
     * Counts the local-join and remote-join events; reset to 0 for each invitation and checked for
     * exactly 2 in postVoiceAccept.
     */
    private var joinCount = 0
    /**
     * Value counted down by the surplus timer and published on VoiceUserTimeTimer.
     */
    private var surplusSeconds = 0

    /**
     * Callee side: accepts the stored remote invitation, and the RTC join then happens in
     * onVoiceSucceed with isLocal false. When no invitation is stored, onResult is never called.
     */
    fun acceptInvitation(userId: Int, onResult: (Boolean, String) -> Unit) {
        this.userId = userId
        remoteInvitation?.let { remoteInviteBean ->
            rtmCallManager?.acceptRemoteInvitation(remoteInviteBean, AcceptInvitationCallback(onResult))
        }
    }

    private class AcceptInvitationCallback(private val onResult: (Boolean, String) -> Unit) :
        ResultCallback<Void?> {
        override fun onSuccess(aVoid: Void?) {
            onResult(true, "")
        }

        override fun onFailure(errorInfo: ErrorInfo?) {
            // Joins the code and the description with no separator, e.g. code 2 and description
            // "x" give "2x"; a null description adds nothing.
            val error = "${errorInfo?.errorCode}${errorInfo?.errorDescription ?: ""}"
            onResult(false, error)
        }
    }

    /**
     * First step on the caller side: asks the server for a channel. Only status 0 stores
     * channelName and token and continues through the callback; status 3 posts the balance event
     * plus a toast, and other statuses only toast. Network failures are ignored, so the callback
     * may never fire.
     */
    fun requestChannel(
        sessionId: String,
        userId: Int,
        oppositeUserId: String,
        rPath: String,
        onPostCallSuccessResult: (result: VoiceChannelBean) -> Unit
    ) {
        this.userId = userId
        Companion.sessionId = sessionId
        GsonApiHolder().service.applyLiveVoice(VoiceChannelBody(oppositeUserId, "1", rPath))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<VoiceChannelBean>() {
                override fun onSuccess(bean: VoiceChannelBean?) {
                    bean?.let {
                        Companion.channelBean = it
                        when (bean.status) {
                            0 -> {
                                channelName = bean.channel
                                token = bean.token
                                onPostCallSuccessResult(it)
                            }
                            3 -> {
                                LiveEventBus.get<Any>("ImChatVoiceLackOfBalance").postOrderly(it)
                                showToast("${bean.msg}")
                            }
                            else -> {
                                showToast("${bean.msg}")
                            }
                        }
                    }
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onFinish() {
                }
            })
    }

    /**
     * Second step on the caller side: serialises the caller profile and the callee's toToken into
     * the invitation content. The callee parses accid from it in onSendVoiceCallBack and toToken
     * in onVoiceSucceed.
     */
    fun sendCallInvitation(
        value: VoiceChannelBean,
        nickName: String,
        avatar: String,
        userId: Int,
        oppositeUserId: String,
        sessionId: String,
        is_vip: Int,
        onCallSuccess: () -> Unit,
        onCallError: () -> Unit
    ) {
        this.userId = userId
        Companion.sessionId = sessionId
        Companion.channelBean = value
        val map = hashMapOf<String, Any>()
        map["avatar"] = avatar
        map["toToken"] = value.to_token ?: ""
        map["nickname"] = nickName
        map["accid"] = value.accid ?: ""
        map["is_vip"] = is_vip
        // The key is present only when the list is non-empty.
        if (!value.to_tips_arr.isNullOrEmpty()) {
            map["to_tips_arr"] = value.to_tips_arr ?: ""
        }

        val content = Gson().toJson(map)
        // The safe call also yields null when rtmCallManager has not been set yet, which takes the
        // error path below.
        localInvitation = rtmCallManager?.createLocalInvitation(oppositeUserId)
        if (localInvitation == null) {
            writeLog("请求呼叫失败为空")
            onCallError()
            return
        }
        localInvitation?.channelId = value.channel
        localInvitation?.content = content
        localInvitation?.let {
            rtmCallManager?.sendLocalInvitation(it, SendInvitationCallback(onCallSuccess, onCallError, this))
        }
    }

    private class SendInvitationCallback(
        private val onCallSuccess: () -> Unit,
        private val onCallError: () -> Unit,
        private val manager: ImChatVoiceManager
    ) : ResultCallback<Void?> {
        override fun onSuccess(aVoid: Void?) {
            onCallSuccess()
        }

        override fun onFailure(errorInfo: ErrorInfo?) {
            errorInfo?.let {
                manager.writeLog("请求呼叫失败：${it.errorCode}")
            }
            onCallError()
        }
    }

    /**
     * Cancels the outgoing invitation. With no invitation, the server hears of the error only
     * while no call is active, and onResult is not called. Otherwise the result comes from
     * CancelInvitationCallback.
     */
    fun cancelCallInvitation(errId: Int, errorCode: String, onResult: (Boolean) -> Unit) {
        val li = localInvitation
        if (li == null) {
            if (!inChannel) {
                postCallError(errId, errorCode)
            }
            return
        }
        rtmCallManager?.cancelLocalInvitation(li, CancelInvitationCallback(onResult, this, errId, errorCode))
    }

    /**
     * On success it reports the caller's errId and errorCode. On failure it reports errId 9 with
     * the RTM code prefixed, e.g. code 3 becomes "xinling_3". Both reports are skipped once a call
     * is active.
     */
    private class CancelInvitationCallback(
        private val onResult: (Boolean) -> Unit,
        private val manager: ImChatVoiceManager,
        private val errId: Int,
        private val errorCode: String
    ) : ResultCallback<Void?> {
        override fun onSuccess(aVoid: Void?) {
            onResult(true)
            if (!inChannel) {
                manager.postCallError(errId, errorCode)
            }
        }

        override fun onFailure(errorInfo: ErrorInfo?) {
            onResult(false)
            errorInfo?.let {
                if (!inChannel) {
                    manager.postCallError(9, "xinling_${it.errorCode}")
                }
            }
        }
    }

    /**
     * muteLocalAudioStream takes a mute flag, hence !micOn. Return code 0 means success; a null
     * engine yields null, which is not 0, so onResult(false).
     */
    fun muteLocalAudio(micOn: Boolean, onResult: (Boolean) -> Unit) {
        val result = rtcEngine?.muteLocalAudioStream(!micOn)
        if (result != 0) {
            onResult(false)
        } else {
            onResult(true)
        }
    }

    /**
     * Same mapping as muteLocalAudio: only an engine return of 0 counts as success, and a missing
     * engine reports false.
     */
    fun enableSpeakerphone(enable: Boolean, onResult: (Boolean) -> Unit) {
        val result = rtcEngine?.setEnableSpeakerphone(enable)
        if (result != 0) {
            onResult(false)
        } else {
            onResult(true)
        }
    }

    /**
     * During a call it reports status 3 as caller or 4 as callee, then leaves; onChannelLeft then
     * sees hangUpReported and skips its own report. Before the call it refuses the incoming
     * invitation. onResult is called only from the refuse path.
     */
    fun hangUpVoice(onResult: (Boolean) -> Unit) {
        if (inChannel) {
            if (caller == true) {
                postCallStatus(3, "refuseBtnClick") { }
            } else {
                postCallStatus(4, "refuseBtnClick") { }
            }
            leaveChannel()
            return
        }
        remoteInvitation?.let {
            rtmCallManager?.refuseRemoteInvitation(it, RefuseInvitationCallback(onResult))
        }
    }

    private class RefuseInvitationCallback(private val onResult: (Boolean) -> Unit) : ResultCallback<Void?> {
        override fun onSuccess(aVoid: Void?) {
            onResult(true)
        }

        override fun onFailure(errorInfo: ErrorInfo?) {
            onResult(false)
        }
    }

    /**
     * Must run after AgoraManager holds an RTM client; otherwise it returns early and no
     * invitation events arrive.
     */
    fun initRtmCallManager() {
        if (AgoraManager.rtmClient == null) {
            return
        }
        val client: RtmClient? = AgoraManager.rtmClient
        rtmCallManager = client?.rtmCallManager
        rtmCallManager?.setEventListener(this)
    }

    /**
     * Shows a busy toast as a side effect; the alias methods at the end of the class share it.
     */
    fun isCallInProgress(): Boolean {
        if (inChannel) {
            showToast("正在连麦中，无法操作")
            return true
        }
        return false
    }

    /**
     * Teardown after leaving. It stops the timers, plays the end sound and releases the screen
     * lock. If the caller talked at least 120 seconds it asks for an evaluation. It posts a
     * hang-up status unless one was already posted. Finally it destroys the engine, hides the
     * floating window and stops the voice service.
     */
    override fun onChannelLeft() {
        LogUtils.d("离开频道回调中间件", "==RTM====Voice==")
        inChannel = false

        stopTimers()

        playRingtone()
        releaseWakeLock()

        if (caller == true && needEvaluation) {
            needEvaluation = false
            LiveEventBus.get<Any>("ImChatEvaluation").postOrderly(elapsedSeconds)
        }

        LiveEventBus.get<Any>("ImChatVoiceLeaveChannel").postOrderly("离开频道")
        ImChatVoiceSendMsgManager.instance.leaveChannelAsync()

        writeLog("自己离开频道")

        if (!hangUpReported) {
            if (caller == true) {
                postCallStatus(3, "refuseBtnClick") { }
            } else {
                postCallStatus(4, "refuseBtnClick") { }
            }
        }
        // Cleared so the next call starts unreported.
        hangUpReported = false
        destroyEngineOnMain()

        FloatWindow.getFloatWindow().hide()
        Utils.stopVoiceService()
    }

    /**
     * Posts RtcEngine.destroy to the main looper, so it runs after the current callback returns;
     * nothing is posted when the context has no main looper.
     */
    @Synchronized
    fun destroyEngineOnMain() {
        ActivityManager.instance.context.mainLooper?.let {
            Handler(it).post {
                destroyEngine()
            }
        }
    }

    private fun destroyEngine() {
        RtcEngine.destroy()
    }

    /**
     * inChannel becomes true only here, on the SDK's join confirmation; from then on cancel and
     * busy checks take their in-call paths.
     */
    override fun onChannelJoined() {
        inChannel = true
        joinCount++
        writeLog("加入频道")
        postVoiceAccept()
    }

    /**
     * The second join event; whichever of the two arrives last lets postVoiceAccept start the
     * call.
     */
    override fun onRemoteUserJoined() {
        joinCount++
        writeLog("远端用户加入当前频道")
        postVoiceAccept()
    }

    /**
     * The peer leaving ends the call locally; leaveChannel acts only while inChannel is true.
     */
    override fun onRemoteUserOffline() {
        LogUtils.d("远端离开频道回调中间件", "==RTM====Voice==")
        LiveEventBus.get<Any>("ImChatVoiceLeaveChannel").postOrderly("离开频道")
        writeLog("远端用户离开频道")
        leaveChannel()
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        writeLog("链接状态：state:$state--reason:$reason")
    }

    /**
     * Handling is deferred through onErrorTimer; error 1012 also shows a toast at once.
     */
    override fun onVoiceErrorOccurred(errId: Int) {
        onErrorTimer(errId)
        if (errId == 1012) {
            showToast("请开启语音权限")
        }
    }

    override fun onConnectionLost() {
        writeLog("网络连接丢失")
    }

    /**
     * Uid 0 is the local user in Agora's quality callback. Its combined score goes to
     * MyNetworkQuality, and any other uid's score goes to UserNetworkQuality.
     */
    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
        super.onNetworkQuality(uid, txQuality, rxQuality)
        if (uid == 0) {
            val showQualityNumber = NetworkQualityUtils.combine(txQuality, rxQuality)
            LiveEventBus.get<Any>("MyNetworkQuality").postOrderly(showQualityNumber)
        } else {
            val uidQuality = NetworkQualityUtils.combine(txQuality, rxQuality)
            LiveEventBus.get<Any>("UserNetworkQuality").postOrderly(uidQuality)
        }
    }

    /**
     * Builds one entry plus a newline, joined with the platform line separator. File.writeText
     * replaces the file, so the file holds only the latest entry. Exceptions are logged and
     * swallowed.
     */
    fun writeLog(logContent: String) {
        try {
            val date = AppUtils.formatDateTime(System.currentTimeMillis())

            val instimNew = mutableListOf<String>()
            instimNew.add("Date：$date，ID：$userId，Channel：$channelName，Content：$logContent")
            instimNew.add("\n")
            val logText = System.getProperty("line.separator")?.let { TextUtils.join(it, instimNew) }
            logText?.let { File(AppUtils.getVoiceLogPath()).writeText(it) }
        } catch (e: Exception) {
            LogUtils.e(e.localizedMessage)
        }
    }

    /**
     * Hops to the main thread so toasts can be requested from SDK callback threads.
     */
    fun showToast(message: String) {
        Observable.just(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { ToastUtils.showToast(message) }
    }

    /**
     * isLocal picks error id 11 for the caller's invitation and 12 for the callee's, and both
     * carry the SDK code.
     */
    override fun onVoiceError(
        localInvitation: LocalInvitation?,
        remoteInvitation: RemoteInvitation?,
        errorCode: Int,
        isLocal: Boolean
    ) {
        val errId = errorCode
        if (isLocal) {
            writeLog("呼叫邀请进程失败:$errId")
            postCallError(11, "voice-error:$errId")
        } else {
            writeLog("来自主叫的呼叫邀请进程失败:$errId")
            postCallError(12, "voice-error:$errId")
        }
    }

    /**
     * Called for both sent and received invitations; it resets the per-call counters and records
     * caller from isLocal. Only a received invitation goes further. That path stores the
     * invitation and channel, reads accid from the JSON content as sessionId, closes a live dialog
     * on the main screen and shows the incoming-call screen.
     */
    override fun onSendVoiceCallBack(localInvitation: LocalInvitation?, remoteInvitation: RemoteInvitation?, isLocal: Boolean) {
        val invite = remoteInvitation
        val isPeer = isLocal
        joinCount = 0
        inChannel = false
        needEvaluation = false

        Companion.caller = isPeer
        if (isPeer) {
            return
        }

        this.remoteInvitation = invite
        channelName = invite?.channelId
        invite?.let {
            // JSONObject throws when content is not JSON, and nothing here catches it.
            val ll = JSONObject(it.content)
            sessionId = ll.optString("accid")

            if (ActivityManager.instance.currentActivity is AppMainActivity) {
                LiveEventBus.get<Any>("closeLiveDialog").postOrderly("closeLiveDialog")
            }

            showCallVoiceActivity(it.content)
            // Retries every 500 ms until the call screen is in front.
            startCallCheckTimer(it.content)
        }
    }

    /**
     * isLocal true means this side's invitation was refused, so the caller sees the toast; the
     * callee only logs.
     */
    override fun onVoiceRefused(localInvitation: LocalInvitation?, remoteInvitation: RemoteInvitation?, isLocal: Boolean) {
        val isSelf = isLocal
        if (isSelf) {
            writeLog("返回给主叫：被叫已拒绝呼叫邀请。")
            showToast("陪伴师现在有事不方便接听电话，建议稍后重试")
        } else {
            writeLog("返回给被叫 拒绝呼叫邀请成功")
        }
    }

    /**
     * The caller (isLocal true) joins with the token from requestChannel and the invitation's
     * channel. The callee joins with the toToken carried in the invitation content. Any missing
     * value is logged and the join is skipped.
     */
    override fun onVoiceSucceed(localInvitation: LocalInvitation?, remoteInvitation: RemoteInvitation?, isLocal: Boolean) {
        val localInvite = localInvitation
        val invite = remoteInvitation
        val isPeer = isLocal
        if (isPeer) {
            if (token.isNullOrEmpty() || userId == null || localInvite?.channelId.isNullOrEmpty()) {
                writeLog("加入频道参数为空")
                return
            }
            LogUtils.e("onVoiceSucceed true")
            joinRtcChannel(token ?: return, localInvite!!.channelId!!)
            writeLog("返回给主叫：被叫已接受呼叫邀请。")
        } else {
            if (invite == null || invite.channelId.isNullOrEmpty()) {
                writeLog("加入频道参数为空")
                return
            }
            val jsonObject = JSONObject(invite.content)
            val s = jsonObject.optString("toToken")
            if (s.isEmpty()) {
                writeLog("加入频道参数为空 token")
                return
            }
            LogUtils.e("onVoiceSucceed false$s--${invite.channelId}---$channelName")
            joinRtcChannel(s, invite.channelId)
            writeLog("接受呼叫邀请成功")
        }
    }

    /**
     * Tells the call dialog to close.
     */
    override fun onCallFinished(isLocal: Boolean) {
        LiveEventBus.get<Any>("ImChatCallVoiceDialogDismiss").postOrderly("ImChatCallVoiceDialogDismiss")
    }

    override fun onCallerCancelledInvitation(remoteInvitation: RemoteInvitation?) {
    }

    override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        writeLog("重新加入频道")
    }

    /**
     * Stops the duration, balance and surplus timers; callCheckTimer and errorTimer are left
     * running.
     */
    private fun stopTimers() {
        secondsTimer?.dispose()
        secondsTimer = null
        disposeBalanceTimer()
        disposeSurplusTimer()
    }

    /**
     * Applies a new server balance sec. Example: totalSeconds 300, remainingSeconds 60 and sec 600
     * give surplusTime 300 - 60 + 600 = 840; then all counters become 600 and the countdown
     * restarts. When totalSeconds is 0, the first value seeds it.
     */
    private fun updateRemainingSeconds(sec: Int) {
        if (totalSeconds == 0) {
            totalSeconds = sec
        }
        surplusTime = totalSeconds - remainingSeconds + sec
        remainingSeconds = sec
        totalSeconds = sec
        surplusSeconds = sec
        voiceTimeOut()
    }

    /**
     * Restarts the main-thread countdown; any earlier one is disposed first, so only one runs.
     */
    private fun voiceTimeOut() {
        disposeBalanceTimer()
        balanceTimer = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                remainingSeconds--
                if (elapsedSeconds < 120) {
                    elapsedSeconds++
                    if (elapsedSeconds == 120) {
                        needEvaluation = true
                    }
                }
                when {
                    remainingSeconds <= 0 -> {
                        showToast("余额不足了哦")
                        postCallStatus(10, "") { }
                        leaveChannel()
                    }
                    // Asks the server at 180, 60 and 10 seconds left, so a top-up can be noticed
                    // before the time runs out.
                    remainingSeconds == 10 || remainingSeconds == 60 || remainingSeconds == 180 -> updateUserVoiceTime()
                }
                // leaveChannel clears inChannel, so the timer stops in the same tick that ended
                // the call.
                if (!inChannel) {
                    disposeBalanceTimer()
                }
            }
    }

    /**
     * Counts surplusSeconds down to 0 and publishes each value; at 0 it stops without publishing.
     */
    private fun startSurplusTimer() {
        disposeSurplusTimer()
        surplusTimer = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (surplusSeconds > 0) surplusSeconds-- else {
                    disposeSurplusTimer()
                    return@subscribe
                }
                LiveEventBus.get<Any>("VoiceUserTimeTimer").postOrderly(surplusSeconds)
                if (!inChannel) {
                    disposeSurplusTimer()
                }
            }
    }

    /**
     * A proximity lock turns the screen off near the ear. The timeout is 60*60*20*1000 ms, i.e. 20
     * hours, and repeated calls reuse the same lock.
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun acquireWakeLock() {
        if (wakeLock == null) {
            val powerManager = ActivityManager.instance.context.getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyTAG")
        }
        wakeLock?.acquire(60 * 60 * 20 * 1000L)
    }

    private fun releaseWakeLock() {
        wakeLock?.let {
            if (it.isHeld) {
                it.release()
            }
        }
    }

    private fun disposeBalanceTimer() {
        balanceTimer?.dispose()
        balanceTimer = null
    }

    private fun disposeSurplusTimer() {
        surplusTimer?.dispose()
        surplusTimer = null
    }

    /**
     * The player is created once and reused for every call end.
     */
    private fun playRingtone() {
        if (mediaPlayer == null) {
            // raw sound resource played when the call ends
            mediaPlayer = MediaPlayer.create(ActivityManager.instance.currentActivity, 2131755012)
        }
        mediaPlayer?.isLooping = false
        mediaPlayer?.start()
    }

    /**
     * Reports a call that never connected, with errId and code; no request is made while
     * channelName is null. A non-zero status shows a toast, and failures are ignored.
     */
    fun postCallError(errId: Int, errorCode: String) {
        channelName?.let { channel ->
            GsonApiHolder().service.disconnectLiveUnConnect(channel, errId, errorCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<VoiceAcceptBean>() {
                    override fun onSuccess(bean: VoiceAcceptBean?) {
                        bean?.let {
                            if (it.status != 0) {
                                showToast("未接受连麦断开${it.msg}")
                            }
                        }
                    }

                    override fun onFailure(e: Throwable) {

                    }

                    override fun onFinish() {
                    }
                })
        }
    }

    /**
     * onDone runs only for status 0; other statuses toast, and network failures are ignored.
     */
    private class DisconnectCallback(
        private val onDone: () -> Unit,
        private val manager: ImChatVoiceManager
    ) : BaseObserver<VoiceAcceptBean>() {
        override fun onSuccess(value: VoiceAcceptBean?) {
            value?.let {
                if (it.status != 0) {
                    manager.showToast("断开连麦错误:${it.msg}")
                } else {
                    onDone()
                    manager.writeLog("断开连麦成功${it.msg}")
                }
            }
        }
        override fun onFailure(e: Throwable) {}

        override fun onFinish() {}
    }

    /**
     * Marks the hang-up as reported before the request, even when channelName is null and no
     * request is sent.
     */
    private fun postCallStatus(status: Int, id: String, onDone: () -> Unit) {
        hangUpReported = true
        val sb = StringBuilder()
        sb.append(" channel $channelName")
        LogUtils.d(sb.toString(), "==RTM")
        channelName?.let { ch ->
            GsonApiHolder().service.connectDisconnectLiveConnect(ch, status, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DisconnectCallback(onDone, this))
        }
    }

    /**
     * First balance fetch after joinChat. A balance of 0 or less ends the call with status 10.
     * Otherwise it stores the balance, joins the message channel once per call (guarded by
     * accepted), seeds the surplus counters and starts the countdown.
     */
    private fun getUserVoiceTime() {
        channelName?.let { channel ->
            GsonApiHolder().service.getVoiceBalanceStatus(channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<UserVoiceTimeBean>() {
                    override fun onSuccess(bean: UserVoiceTimeBean?) {
                        bean?.let {
                            if (it.time <= 0) {
                                ToastUtils.showLongToast("余额不足~")
                                postCallStatus(10, "") { }
                                leaveChannel()
                                return
                            }
                            remainingSeconds = it.time
                            if (!accepted) {
                                ImChatVoiceSendMsgManager.instance.joinChannel(channel) {
                                    accepted = true
                                    totalSeconds = it.time
                                    surplusTime = it.time
                                    surplusSeconds = surplusTime
                                    startSurplusTimer()
                                }
                            }
                            voiceTimeOut()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                    }

                    override fun onFinish() {
                    }
                })
        }
    }

    /**
     * Re-fetches the balance during the countdown. Example: with remainingSeconds 60 and server
     * 45, tip 1 is posted, and the gain 45 - 60 = -15 is not over 10, so nothing else changes.
     * With server 600, the gain is 540, so counters reset to 600 and the new time is sent to the
     * peer.
     */
    fun updateUserVoiceTime() {
        channelName?.let { channel ->
            GsonApiHolder().service.getVoiceBalanceStatus(channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<UserVoiceTimeBean>() {
                    override fun onSuccess(bean: UserVoiceTimeBean?) {
                        bean?.let {
                            if (it.time <= 0) {
                                ToastUtils.showLongToast("余额不足~")
                                postCallStatus(10, "") { }
                                leaveChannel()
                                return
                            }
                            // Tip 1 for 11..60 seconds left, 3 for 61..180, and none outside those
                            // ranges.
                            if (it.time in 11..60) {
                                LiveEventBus.get<Any>("VoiceTimeOutTip").postOrderly(1)
                            } else if (it.time in 61..180) {
                                LiveEventBus.get<Any>("VoiceTimeOutTip").postOrderly(3)
                            }
                            val old = bean.time - remainingSeconds
                            if (old <= 10) {
                                return
                            }
                            updateRemainingSeconds(bean.time)

                            val voiceMsgBean = VoiceMsgBean(bean.time)
                            val json = Gson().toJson(voiceMsgBean)
                            ImChatVoiceSendMsgManager.instance.sendText(json)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                    }

                    override fun onFinish() {
                    }
                })
        }
    }

    /**
     * isEvaluated is true only when the open chat screen's sessionId equals the caller's accid.
     */
    private fun showCallVoiceActivity(content: String) {
        val activity = ActivityManager.instance.currentActivity ?: return
        var isEvaluated = false
        if (ActivityManager.instance.currentActivity is NewImChatActivity) {
            isEvaluated = sessionId == (ActivityManager.instance.currentActivity as NewImChatActivity).sessionId
        }
        ImChatCallVoiceActivity.startCalledVoice(activity, content, isEvaluated)
    }

    /**
     * Does nothing while inChannel. Otherwise it creates a fresh engine with this class as handler
     * and joins. If creation throws, a toast is shown and the join uses whatever rtcEngine holds.
     * A null userId skips the join.
     */
    private fun joinRtcChannel(token: String, channelName: String) {
        if (!inChannel) {
            try {
                rtcEngine = RtcEngine.create(
                    ActivityManager.instance.context.applicationContext,
                    AgoraManager.instance.appId,
                    this
                )
                rtcEngine?.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION)
            } catch (e: Exception) {
                showToast("rtcEngine 初始化错误")
            }
            rtcEngine?.joinChannel(token, channelName, "Extra Optional Data", userId ?: return)
        } else {
            writeLog("isAddChannel true")
        }
    }

    /**
     * Clears inChannel before asking the engine to leave, so timer ticks and repeated calls see
     * the call as over at once; the engine is destroyed later in onChannelLeft.
     */
    private fun leaveChannel() {
        if (inChannel) {
            inChannel = false
            rtcEngine?.leaveChannel()
            rtcEngine = null
        }
    }

    /**
     * Works as a two-second delay, because the first tick disposes the timer, and a new error
     * within that time replaces the pending one. When it fires, it posts status 9. During a call
     * it then leaves; otherwise it performs the teardown onChannelLeft would do.
     */
    private fun onErrorTimer(errId: Int) {
        errorTimer?.dispose()
        errorTimer = null
        errorTimer = Observable.interval(2, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                errorTimer?.dispose()
                errorTimer = null

                LogUtils.d("${inChannel} onerror $errId", "==RTM")
                postCallStatus(9, "yuyin_${errId}") { }

                if (inChannel) {
                    leaveChannel()
                } else {
                    stopTimers()
                    releaseWakeLock()
                    LiveEventBus.get<Any>("ImChatVoiceChannelError").postOrderly("Channel SDK 错误：$errId")
                    destroyEngineOnMain()
                    // Reset because postCallStatus above has just set it.
                    hangUpReported = false
                }

                FloatWindow.getFloatWindow().hide()
                Utils.stopVoiceService()

                writeLog("SDK 错误：$errId")
            }
    }

    /**
     * Any earlier check is disposed first; ticks with no current activity are skipped rather than
     * ending the check.
     */
    private fun startCallCheckTimer(calledVoiceJson: String) {
        callCheckTimer?.dispose()
        callCheckTimer = null
        callCheckTimer = Observable.interval(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (ActivityManager.instance.currentActivity is ImChatCallVoiceActivity) {
                    callCheckTimer?.dispose()
                    callCheckTimer = null
                    return@subscribe
                }
                if (ActivityManager.instance.currentActivity == null) {
                    return@subscribe
                }
                showCallVoiceActivity(calledVoiceJson)
            }
    }

    /**
     * Starts a connected call on both sides: resets the surplus counters, takes the wake lock and
     * starts the duration timer. The caller also tells the server via joinChat: status 0 resets
     * the counters and fetches the balance, 2 only toasts, and other statuses toast and hang up.
     * The callee only joins the message channel.
     */
    private fun postVoiceAccept() {
        // both the local join and the remote user's join have been reported
        if (joinCount == 2) {
            acquireWakeLock()
            surplusTime = 0
            surplusSeconds = 0
            startSeconds = 0
            if (caller == true) {
                disposeBalanceTimer()
                channelName?.let { ch ->
                    GsonApiHolder().service.joinChat(ch)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseObserver<VoiceAcceptBean>() {
                            override fun onSuccess(bean: VoiceAcceptBean?) {
                                bean?.let {
                                    when (it.status) {
                                        0 -> {
                                            LiveEventBus.get<Any>("ImChatVoiceAddChannel").postOrderly("加入频道")
                                            accepted = false
                                            totalSeconds = 0
                                            remainingSeconds = 0
                                            elapsedSeconds = 0
                                            getUserVoiceTime()
                                        }
                                        2 -> {
                                            showToast(it.msg ?: "")
                                        }
                                        else -> {
                                            showToast(it.msg ?: "")
                                            hangUpVoice {}
                                        }
                                    }
                                }
                            }

                            override fun onFailure(e: Throwable) {
                            }

                            override fun onFinish() {
                            }
                        })
                }
            } else {
                LiveEventBus.get<Any>("ImChatVoiceAddChannel").postOrderly("加入频道")
                ImChatVoiceSendMsgManager.instance.joinChannel(channelName) { }
            }
            startSecondsTimer()
        }
    }

    /**
     * Applies an updated time value to the surplus countdown. Example: a first call with 300 seeds
     * startSeconds, so surplusTime is 300. Later, with surplusSeconds counted down to 50 and sec
     * 900, surplusTime becomes 300 - 50 + 900 = 1150. The timer is then restarted.
     */
    fun syncSurplusSeconds(sec: Int) {
        if (startSeconds == 0) {
            startSeconds = sec
            surplusSeconds = sec
        }
        surplusTime = startSeconds - surplusSeconds + sec
        startSeconds = sec
        surplusSeconds = sec
        startSurplusTimer()
    }

    /**
     * The setter publishes every non-zero value on VoiceUserSurplusTime; setting 0, as
     * postVoiceAccept does, stays silent.
     */
    var surplusTime: Int = 0
        get() = field
        set(value) {
            field = value
            if (field != 0) {
                LiveEventBus.get<Any>("VoiceUserSurplusTime").postOrderly(field)
            }
        }

    /**
     * Local counter from 1 upward, independent of the server balance.
     */
    private fun startSecondsTimer() {
        secondsTimer?.dispose()
        secondsTimer = null

        var second = 0
        secondsTimer = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                second++
                LiveEventBus.get<Any>("ImChatVoiceTime").postOrderly(second)
            }
    }

    /**
     * Call state shared by the whole process; caller, sessionId and inChannel can be set only
     * inside this class.
     */
    companion object {
        @get:JvmName("instanceValue")
        val instance: ImChatVoiceManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ImChatVoiceManager()
        }
        /**
         * One engine at a time, recreated on each join and destroyed through destroyEngineOnMain.
         */
        private var rtcEngine: RtcEngine? = null
        @get:JvmName("channelNameValue")
        var channelName: String? = null
        var rtmCallManager: RtmCallManager? = null
        @get:JvmName("channelBeanValue")
        var channelBean: VoiceChannelBean? = null
        @get:JvmName("callerValue")
        var caller: Boolean? = null
            private set
        @get:JvmName("sessionIdValue")
        var sessionId: String? = null
            private set
        /**
         * Balance baseline for updateRemainingSeconds; 0 means not yet seeded.
         */
        var totalSeconds = 0
        var inChannel = false
            private set
        /**
         * Baseline for syncSurplusSeconds; 0 means not yet seeded.
         */
        private var startSeconds = 0
        /**
         * Set by the balance timer after 120 seconds and consumed once in onChannelLeft.
         */
        private var needEvaluation = false

        /**
         * Several getters below are aliases returning the same fields.
         */
        fun getInstance(): ImChatVoiceManager = instance

        fun getSessionId(): String? = sessionId

        fun getCurrentChatUid(): String? = sessionId

        fun getCaller(): Boolean? = caller

        fun getChannelBean(): VoiceChannelBean? = channelBean

        fun getChannelName(): String? = channelName

        fun isInChannel(): Boolean = inChannel

        fun isInCall(): Boolean = inChannel

        fun isPlaying(): Boolean = inChannel

        fun isVoiceChatting(): Boolean = inChannel

        /**
         * Lets callers replace the RTM call manager without going through initRtmCallManager.
         */
        fun setVoiceSession(manager: RtmCallManager?) {
            rtmCallManager = manager
        }
    }

    /**
     * Aliases of isCallInProgress, so each shows the busy toast when it returns true.
     */
    fun checkBusy(): Boolean = isCallInProgress()

    fun isBusy(): Boolean = isCallInProgress()

    fun isCalling(): Boolean = isCallInProgress()

    fun isInCall(): Boolean = inChannel

    fun closeChannel() = hangUpVoice {}

    fun startCall(sessionId: String, userId: Int, oppositeUserId: String, rPath: String, onResult: (VoiceChannelBean) -> Unit) =
        requestChannel(sessionId, userId, oppositeUserId, rPath, onResult)
}
