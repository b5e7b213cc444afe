/*
 * Runs a full-screen voice-call screen for both the caller and the callee, chosen by the "isCall"
 * extra. onCreate reads the intent extras, or parses a JSON payload on the incoming side, and
 * fills in the peer's avatar, name and VIP badge. On the caller side it wires a cancel button,
 * checks whether the peer is online, dials, and animates the status text. On the callee side it
 * shows accept and reject buttons. A looping ringtone and optional rotating tips run throughout.
 * Two RxJava timers share the timeOutTimer slot, so starting either disposes the other, and the
 * back key is ignored.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.CalledVoiceBean
import com.health.liaoyu.new_liaoyu.bean.VoiceChannelBean
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.manager.AgoraManager
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.AppUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.Utils
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class ImChatCallVoiceActivity : BaseActivity() {
    companion object {
        /**
         * Opens the caller side. The context must be a FragmentActivity, because the transition
         * call after startActivity casts it.
         */
        fun startCall(
            context: Context,
            userId: Int,
            oppositeUserId: String,
            sessionId: String,
            myName: String?,
            myAvatar: String?,
            otherName: String?,
            otherAvatar: String?,
            voiceChannelBean: VoiceChannelBean,
            isVip: Int
        ) {
            val intent = Intent(context, ImChatCallVoiceActivity::class.java)
            // The key strings here must match the ones onCreate reads. isCall = true selects the
            // outgoing branch.
            intent.putExtra("isCall", true)
            intent.putExtra("userId", userId)
            intent.putExtra("oppositeUserId", oppositeUserId)
            intent.putExtra("sessionId", sessionId)
            intent.putExtra("myName", myName)
            intent.putExtra("myAvatar", myAvatar)
            intent.putExtra("otherName", otherName)
            intent.putExtra("otherAvatar", otherAvatar)
            // onCreate reads this back with getSerializableExtra and a safe cast. If the types do
            // not match, voiceChannelBean is null, tipsList is null, and callVoiceAuth dials
            // without an online check.
            intent.putExtra("voiceChannelBean", voiceChannelBean)
            intent.putExtra("isVip", isVip)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            (context as FragmentActivity).overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        }

        /**
         * Opens the callee side. The raw JSON is parsed into CalledVoiceBean in onCreate, not
         * here.
         */
        fun startCalledVoice(
            context: Context,
            calledVoiceJson: String,
            isHaveMessageActivity: Boolean
        ) {
            val intent = Intent(context, ImChatCallVoiceActivity::class.java)
            intent.putExtra("calledVoiceJson", calledVoiceJson)
            intent.putExtra("isCall", false)
            // onCall uses this flag to choose between opening the chat screen and accepting the
            // invitation directly.
            intent.putExtra("isHaveMessageActivity", isHaveMessageActivity)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            (context as FragmentActivity).overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_chat_call_voice)
        val intent = getIntent()
        // The default is false, so an intent without this extra is handled as an incoming call.
        isCall = intent.getBooleanExtra("isCall", false)
        if (isCall == true) {
            userId = intent.getIntExtra("userId", 0)
            myName = intent.getStringExtra("myName")
            myAvatar = intent.getStringExtra("myAvatar")
            oppositeUserId = intent.getStringExtra("oppositeUserId")
            voiceChannelBean =
                intent.getSerializableExtra("voiceChannelBean") as? VoiceChannelBean
            sessionId = intent.getStringExtra("sessionId")
            // Caller tips come from tips_arr on the channel bean. Callee tips come from
            // to_tips_arr on the parsed JSON.
            tipsList = voiceChannelBean?.tips_arr
            otherName = intent.getStringExtra("otherName")
            otherAvatar = intent.getStringExtra("otherAvatar")
            // isVip is only forwarded with the invitation. The badge in updateCallerInfo reads
            // vipStatus, which only the incoming branch sets, so the caller side always hides the
            // badge.
            isVip = intent.getIntExtra("isVip", 0)!!
        } else {
            // Malformed JSON is swallowed. The peer fields then stay null, and the screen shows an
            // empty name and a blank avatar.
            try {
                val calledVoiceJson = intent.getStringExtra("calledVoiceJson")
                val voiceBean = Gson().fromJson(
                    calledVoiceJson, CalledVoiceBean::class.java
                )
                sessionId = voiceBean.accid
                otherName = voiceBean.nickname
                otherAvatar = voiceBean.avatar
                tipsList = voiceBean.to_tips_arr
                vipStatus = voiceBean.is_vip
            } catch (e: JsonSyntaxException) {
            }
        }

        // This must run after both branches above, because it reads otherName, otherAvatar and
        // vipStatus.
        updateCallerInfo()
        observeDismissEvent() // 监听取消弹窗
        // The online check and dial start before the dot animation. On the incoming side, nothing
        // is sent until the user accepts.
        if (isCall == true) {
            initCallingViews()
            callVoiceAuth()
            startCallingAnimation()
        } else {
            isHaveMessageActivity = intent.getBooleanExtra("isHaveMessageActivity", false)
            initOnCallViews()
        }
        // isCall was assigned at the top of onCreate, so it is non-null here. True picks the
        // outgoing tone.
        playRingtone(isCall!!)
        showTips(tipsList)
    }

    /**
     * Only the caller side starts the timers, so only that side stops them. The ringtone and tip
     * rotation are stopped on both sides.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isCall == true) {
            stopDotsTimer()
            stopTimeOutTimer()
        }
        stopRingtone()
        textRotationJob?.cancel()
    }

    /**
     * This is nullable only because of its declaration. onCreate sets it before any other use.
     */
    private var isCall: Boolean? = null
    private var userId: Int? = null
    private var oppositeUserId: String? = null
    private var voiceChannelBean: VoiceChannelBean? = null
    private var isHaveMessageActivity = false //是否已有消息或聊天界面 默认没有
    private var sessionId: String? = null
    private var myName: String? = null
    private var myAvatar: String? = null
    private var isVip: Int = 0
    /**
     * This is set only from the incoming JSON and decides whether the VIP badge is visible.
     */
    private var vipStatus: Int = 0

    private var otherName: String? = null
    private var otherAvatar: String? = null
    private var dotsTimer: Disposable? = null
    /**
     * This one slot is shared by startCountdown and startCallVoiceLostTimeOut. Each of them
     * disposes the previous timer before storing its own.
     */
    private var timeOutTimer: Disposable? = null
    /**
     * This becomes true once callVoice runs. The polling timeout uses it to choose between
     * cancelling a sent invitation and only reporting an error.
     */
    private var dialing = false

    private var ringPlayer: MediaPlayer? = null
    private var textRotationJob: Job? = null // 文案轮播定时器
    private var tipsList: List<String>? = null // 文案列表
    /**
     * startCountdown ends the call on the tick after the count exceeds this value. With 55, the
     * cancel fires on the 56th one-second tick.
     */
    private val ringTimeoutSeconds: Int = 55 // 响铃超时时间
    /**
     * This caps polling in startCallVoiceLostTimeOut. A redial after polling gets a countdown of
     * 60 minus the seconds already spent.
     */
    private val maxCallSeconds: Int = 60 // 超时检测总时长

    /** 发起通话 */
    private fun callVoice() {
        dialing = true
        showTip("拨打")
        val manager = ImChatVoiceManager.getInstance()
        // A missing own name or avatar is sent as empty. Any other missing field quietly skips
        // the invitation. The caller still starts the ring timeout, and dialing is already true.
        val bean = voiceChannelBean ?: return
        val name = myName ?: ""
        val avatar = myAvatar ?: ""
        val peerId = oppositeUserId ?: return
        val uid = userId ?: return
        val session = sessionId ?: return
        // Both result callbacks are empty, so a failed send does not change the screen. Only the
        // timers and buttons end the call.
        manager
            .sendCallInvitation(
                bean,
                name,
                avatar,
                uid,
                peerId,
                session,
                isVip,
                {},
                {})
    }

    /** 在线状态检测 */
    private fun callVoiceAuth() {
        // Without a query_online config, the call dials at once and the 55-second ring countdown
        // starts.
        if (voiceChannelBean?.query_online == null) {
            callVoice()
            startCountdown(ringTimeoutSeconds) // 响铃超时
        } else {
            val peerId = oppositeUserId ?: return
            checkPeerOnline(peerId, {
                callVoice()
                startCountdown(ringTimeoutSeconds) // 响铃超时
            }, {
                // If the peer is offline or the query fails, polling starts only when both
                // peer_time and times are present. Otherwise no timer runs, and the screen waits
                // until the user cancels.
                voiceChannelBean?.query_online?.peer_time
                    ?.let {
                        voiceChannelBean?.query_online?.times
                            ?.let { it1 -> startCallVoiceLostTimeOut(it.toInt(), it1.toInt()) }
                    }
            })
        }
    }

    /**
     * The cancel request is sent, and the screen closes without waiting for its callback. Code 1
     * comes from the cancel button and code 7 from the timeouts.
     */
    private fun cancelCallVoice(code: Int, reason: String) {
        ImChatVoiceManager.getInstance()
            .cancelCallInvitation(code, reason) {}
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * This reports the code and reason through postCallError and then closes. It is used for
     * timeouts when nothing was dialled and after a successful hang-up.
     */
    private fun acceptCallAndFinish(code: Int, reason: String) {
        ImChatVoiceManager.getInstance().postCallError(code, reason)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * finish runs right after the request is issued. The callback's toast and its second finish
     * therefore happen while the screen is already closing.
     */
    private fun hangUp() {
        ImChatVoiceManager.getInstance().hangUpVoice { isSuccess: Boolean ->
            if (isSuccess) {
                ToastUtils.showShortToast("挂断成功")
                acceptCallAndFinish(2, "refuseBtnClick")
            } else {
                ToastUtils.showShortToast("挂断失败")
            }
        }
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /** 去电界面 */
    private fun initCallingViews() {
        // The caller cannot accept its own call, so the accept button is hidden.
        findViewById<ImageView>(R.id.im_chat_call_voice_connect)?.let { AppUtils.hide(it) }
        findViewById<ImageView>(R.id.im_chat_call_voice_close)
            .setOnClickListener {
            cancelCallVoice(1, "refuseBtnClick")
        }
    }

    private fun observeDismissEvent() {
        // 取消弹窗
        LiveEventBus.get("ImChatCallVoiceDialogDismiss", String::class.java).observe(this) {
            LogUtils.d("IM：取消弹窗", "==RTM====Voice==")
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /** 来电界面 */
    private fun initOnCallViews() {
        findViewById<ImageView>(R.id.im_chat_call_voice_connect)
            ?.let { AppUtils.show(it) } // 来电时显示
        findViewById<ImageView>(R.id.im_chat_call_voice_connect).setOnClickListener {
            onCall()
        }
        // Rejecting asks for confirmation first. The first dialog button hangs up, and the second
        // accepts through onCall.
        findViewById<ImageView>(R.id.im_chat_call_voice_close).setOnClickListener {
            BaseTitleDialog("拒绝接听？", "拒接不可逆，只能等待用户下次呼叫。",
                "挂断", "接听",
                { dialog -> // 拒接
                    hangUp()
                    dialog.dismiss()
                },
                { dialog ->
                    onCall()
                    dialog.dismiss()
                }).show(supportFragmentManager, "BaseTitleDialog")
        }
    }

    /** 更新对方用户信息 */
    private fun updateCallerInfo() {
        findViewById<ImageView>(R.id.im_chat_call_voice_photo)?.let {
            // A null avatar is passed as an empty string.
            ImageLoaderUtils.loadCircleImage(it, otherAvatar ?: "")
        }
        findViewById<TextView>(R.id.im_chat_call_voice_user_name)
            ?.apply { text = otherName }

        if (vipStatus == 1) findViewById<ImageView>(R.id.vip_iv)?.let {
            AppUtils.show(
                it
            )
        }
        else findViewById<ImageView>(R.id.vip_iv)?.let { AppUtils.hide(it) }
    }

    /** 在线检测 */
    private fun checkPeerOnline(peerId: String, onOnline: () -> Unit, onOffline: () -> Unit) {
        // If rtmClient is null, neither callback runs. On the caller side this means no dial and
        // no timer.
        AgoraManager.rtmClient
            ?.queryPeersOnlineStatus(setOf(peerId), object : ResultCallback<Map<String, Boolean>> {
                override fun onSuccess(result: Map<String, Boolean>?) {
                    showTip("在线：${result?.get(peerId)}")
                    // A missing entry for peerId counts as offline, the same as false.
                    if (result?.get(peerId) == true) {
                        onOnline()
                    } else {
                        onOffline()
                    }
                }

                // A failed query is treated as offline, so the caller falls into polling rather
                // than dialling.
                override fun onFailure(errorInfo: ErrorInfo?) {
                    onOffline()
                }
            })
    }

    /**
     * 通话/接听动作
     */
    private fun onCall() {
        // The permission tip comes first, then the runtime voice permission request. The accept
        // logic runs only after the permission is granted.
        Utils.showVoicePermissionTip(this, true, {
            RxPermissionsUtils(this).requestVoicePermissions {
                AppUtils.hide(findViewById<ImageView>(R.id.im_chat_call_voice_connect)) // 接听时隐藏

                // If no chat screen is open yet, accepting opens the chat with sessionId to take
                // the call and returns. This screen stays open, and the chat, not this path, calls
                // acceptInvitation.
                if (!isHaveMessageActivity) { // 还未打开过聊天界面
                    if (sessionId.isNullOrEmpty()) {
                        ToastUtils.showShortToast("sessionId 为空")
                        return@requestVoicePermissions
                    }
                    NewImChatActivity.startCall(
                        this@ImChatCallVoiceActivity,
                        sessionId!!, ""
                    )
                    return@requestVoicePermissions
                }
                // The stored user id is read asynchronously. A missing value or a non-Int value
                // becomes 0, which closes the screen with an error.
                SpHelper.getInstanceLazy()
                    .getWithCallback("UserId", 0) { value ->
                        val userId = value as? Int ?: 0
                        if (userId == 0) {
                            ToastUtils.showLongToast("参数错误")
                            finish()
                            overridePendingTransition(
                                android.R.anim.fade_in,
                                android.R.anim.fade_out
                            )
                            return@getWithCallback
                        }
                        // The screen closes whether accepting succeeds or fails. Only the toast
                        // text differs.
                        ImChatVoiceManager.getInstance()
                            .acceptInvitation(userId) { isSuccess: Boolean, errorContent: String ->
                                if (!isSuccess) {
                                    ToastUtils.showLongToast("接受呼叫失败$errorContent")
                                } else {
                                    ToastUtils.showShortToast("接受呼叫成功")
                                }
                                finish()
                                overridePendingTransition(
                                    android.R.anim.fade_in,
                                    android.R.anim.fade_out
                                )
                            }
                    }
            }
        })
    }

    /** 响铃播放 */
    private fun playRingtone(isFrom: Boolean) {
        // The player is created once and loops until stopRingtone. MediaPlayer.create can return
        // null, and the safe calls then skip playback silently.
        if (ringPlayer == null) {
            val resId =
                if (isFrom) R.raw.agora_ring_outgoing else R.raw.agora_ringtone_call
            ringPlayer = MediaPlayer.create(
                ActivityManager.getInstance().currentActivity(),
                resId
            )
        }
        ringPlayer?.setLooping(true)
        ringPlayer?.start()
    }

    /** 拨号动画 */
    private fun startCallingAnimation() {
        findViewById<TextView>(R.id.im_chat_call_voice_content).text = "呼叫中"
        stopDotsTimer()
        // Every 500 ms the text cycles through four states, so a full cycle takes 2 seconds. Text
        // that matches none of the four states is left unchanged.
        dotsTimer = Observable.interval(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val dotsView = findViewById<TextView>(R.id.im_chat_call_voice_content)
                val text = dotsView.getText()
                if (text == "呼叫中") dotsView.setText("呼叫中.")
                else if (text == "呼叫中.") dotsView.setText("呼叫中..")
                else if (text == "呼叫中..") dotsView.setText("呼叫中...")
                else if (text == "呼叫中...") dotsView.setText("呼叫中")
            }
    }

    private fun stopDotsTimer() {
        dotsTimer?.dispose()
        dotsTimer = null
    }

    /** 通话 超时检测定时器 */

    private fun startCallVoiceLostTimeOut(peerTime: Int, times: Int) {
        // Worked example with peer_time 5 and times 30: the count goes 5, 10, 15, 20, 25, and each
        // tick checks the peer. At 30 the count is no longer below times, so the call ends. When
        // times is 60 or more, the 60-second cap ends it first.
        val timeOutCount =
            Ref.IntRef() // 累计已检测的秒数，每次增加 peerTime
        stopTimeOutTimer()
        timeOutTimer = Observable.interval(
            peerTime.toLong(),
            TimeUnit.SECONDS
        ) // peer_time 多少时间间隔后，执行一次检测
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                timeOutCount.element += peerTime
                if (timeOutCount.element >= maxCallSeconds) {
                    showTip("超出60秒退出")
                    stopTimeOutTimer()
                    // If no invitation was sent, because the peer was never online, there is
                    // nothing to cancel, so only the error is posted.
                    if (dialing) {
                        cancelCallVoice(
                            7,
                            ""
                        )
                    } else {
                        acceptCallAndFinish(7, "")
                    }
                    return@subscribe
                }

                if (timeOutCount.element < times) {
                    val peerId = oppositeUserId ?: return@subscribe
                    // The offline callback is empty, so polling continues until the peer is online
                    // or a limit is reached.
                    checkPeerOnline(peerId, {
                        // 对方在线时重新发起呼叫
                        stopTimeOutTimer()
                        callVoice()

                        // 重启倒计时检测，在倒计时为60-已经响过的秒数
                        val remaining = maxCallSeconds - timeOutCount.element
                        startCountdown(remaining)
                    }, {})
                } else {
                    showTip("超出间隔总时间")
                    stopTimeOutTimer()
                    acceptCallAndFinish(7, "")
                }
            }
    }

    /** 倒计时：每秒触发一次，超过指定秒数后取消呼叫 */
    private fun startCountdown(seconds: Int) {
        // Each call starts a fresh counter, so a redial does not reuse ticks from an earlier
        // countdown.
        val timeOutCount = Ref.IntRef()
        stopTimeOutTimer() // 停掉之前的定时器

        timeOutTimer = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                timeOutCount.element++

                if (timeOutCount.element > seconds) {
                    stopTimeOutTimer()
                    cancelCallVoice(7, "") // 取消对话弹窗
                    ToastUtils.showLongToast("陪伴师现在有事不方便接听电话，建议稍后重试")
                }
            }
    }

    /** 停止超时倒计时监听 */
    private fun stopTimeOutTimer() {
        timeOutTimer?.dispose()
        timeOutTimer = null
    }

    private fun stopRingtone() {
        ringPlayer?.let {
            // The player is stopped, released and cleared only while it is playing.
            if (it.isPlaying) {
                it.stop()
                it.release()
                ringPlayer = null
            }
        }
    }

    /** 调试提示，当前不显示 */
    private fun showTip(tip: String) {
    }

    private fun showTips(tips: List<String>?) {
        // A single tip is shown as static text. Two or more rotate.
        if (tips.isNullOrEmpty()) {
            return
        }
        if (tips.size == 1) {
            findViewById<TextView>(R.id.voice_tips_tv).setText(tips[0])
        } else {
            startTextRotation(tips)
        }
    }

    /** 启动多个tip时，隔一段时间轮播 */
    private fun startTextRotation(tips: List<String>) {
        // The loop runs on lifecycleScope until onDestroy cancels the job or the lifecycle ends.
        // The index wraps modulo the list size.
        textRotationJob = lifecycleScope.launch(Dispatchers.Main) {
            var currentIndex = 0
            while (isActive) { // 循环展示所有文本
                val text = tips[currentIndex]
                findViewById<TextView>(R.id.voice_tips_tv).setText(text)

                val charCount = text.length
                // Example: a 12-character tip gives ceil(12 / 5.0) = 3, so 3000 ms. The 1-second
                // fade-in overlaps this time.
                val displayTime = ceil(charCount / 5.0).toLong() * 1000 // 按字数计算显示时长（毫秒）

                findViewById<TextView>(R.id.voice_tips_tv).alpha = 0.0f
                with(findViewById<TextView>(R.id.voice_tips_tv)) {
                    visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.voice_tips_tv).animate()
                    .alpha(1.0f)
                    .setDuration(1000)
                    .start()
                delay(displayTime)
                // After the fade-out starts, the loop waits 1 second before the next tip. A full
                // step is the display time plus 1 second.
                findViewById<TextView>(R.id.voice_tips_tv).animate()
                    .alpha(0.0f)
                    .setDuration(1000)
                    .withEndAction { findViewById<TextView>(R.id.voice_tips_tv).visibility = View.GONE }
                    .start()
                currentIndex = (currentIndex + 1) % tips.size
                delay(1000)
            }
        }
    }

    // 禁用返回键
    override fun onBackPressed() {}
}
