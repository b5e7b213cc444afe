/*
 * Holds the one live room session of the process and drives it: the room screen sets the ids,
 * joins the message and audio channels, and registers its listeners. RTM and RTC callbacks come
 * back to this object, which moves them onto the main thread before it touches the lists or calls
 * the listeners. During a voice link three Rx timers share voiceCountdown: one ticks it down each
 * second, one fires the timeout, and one refreshes it from the server each minute. leaveChannel
 * tears everything down, so isLiving and isAnchor turn false.
 */
package com.health.liaoyu.new_liaoyu.live.manager

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.health.liaoyu.new_liaoyu.bean.Audience
import com.health.liaoyu.new_liaoyu.bean.JoinLiveBean
import com.health.liaoyu.new_liaoyu.bean.LiveMsgBean
import com.health.liaoyu.new_liaoyu.bean.LiveUserInfoBean
import com.health.liaoyu.new_liaoyu.compose.live.viewmodel.OpenLiveDateBean
import com.health.liaoyu.new_liaoyu.manager.AgoraManager
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import io.agora.rtc.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * State of the live room this process is in (as anchor or as audience): the live channel, its RTM
 * message channel and RTC audio channel, the anchor, the room's message list and the paid voice
 * link (连麦) with its timers. It outlives the room screen, so the room can be left to the floating
 * window and reopened.
 */
class LiveManager private constructor() : IRtcEngineEventHandler(), RtmChannelListener {

    /**
     * Only leaveChannel clears it, so its contents outlive the room screen.
     */
    val messageList: MutableList<LiveMsgBean> = mutableListOf()
    /** The audience row: viewers who entered (message type 9), until they leave the message channel. */
    val audience: MutableList<Audience> = mutableListOf()

    /** Set when this side opened the room (anchor). */
    var openLiveData: OpenLiveDateBean? = null

    /** Set when this side joined the room (audience); its watch_number starts [viewerCount]. */
    var joinLiveBean: JoinLiveBean? = null
        set(value) { field = value; viewerCount = value?.item?.watch_number ?: 0 }

    /** The live channel (room id). */
    var sessionId: String? = null
    /**
     * Compared as a string with RTM member ids in countViewer, so the anchor never counts as a
     * viewer.
     */
    var anchorUid: Int? = null
        private set

    /** The voice link channel while a link is set up. */
    var channel: String? = null
        private set
    var lmId: Int? = null
        private set
    var liveMsg: LiveMsgBean? = null
        private set
    var follow = false
        private set

    /** The anchor's nickname. */
    var nickname: String? = null
    /** The anchor's profile, shown again when the room is reopened. */
    var anchorInfo: LiveUserInfoBean? = null
    var voiceCountdown = 0
        private set
    var voiceSeconds = 0
        private set
    var voiceChanger = 0
        private set
    /** The room's viewers, counted on as members other than the anchor join and leave the message channel. */
    var viewerCount = 0
        private set

    /** The room screen's listeners: channel messages, the link timer's ticks and end, the viewer count (and audience row). */
    var onMessage: ((LiveMsgBean) -> Unit)? = null
    var onVoiceTick: ((Int) -> Unit)? = null
    var onVoiceTimeOut: (() -> Unit)? = null
    var onViewerCount: ((Int) -> Unit)? = null

    private var rtcEngine: RtcEngine? = null
    private var rtmChannel: RtmChannel? = null
    private var voiceTimer: Disposable? = null
    private var countdownTimer: Disposable? = null
    private var sendTimer: Disposable? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The anchor side is known only by openLiveData being set, so it must be assigned before
     * joinChannel picks the client role.
     */
    fun isAnchor(): Boolean = openLiveData != null

    fun setAnchorUid(uid: Int?) {
        anchorUid = uid
    }

    fun setChannel(channel: String?) {
        this.channel = channel
    }

    fun setVoiceCountdown(seconds: Int) {
        voiceCountdown = seconds
    }

    /** The link's paid time as the server reported it; the shown countdown starts from it. */
    fun onVolumeChanged(seconds: Int) {
        // Only forwards the value to onVoiceTick; no field changes here.
        onVoiceTick?.invoke(seconds)
    }

    fun setLmId(id: Int?) {
        lmId = id
    }

    fun setLiveMsg(msg: LiveMsgBean?) {
        liveMsg = msg
    }

    fun setFollow(follow: Boolean) {
        this.follow = follow
    }

    /** Opens the room's message channel; messages from the others reach [onMessage]. */
    fun joinMsgChannel(onJoined: (RtmChannel) -> Unit) {
        // Without a room id or an RTM client it returns silently, and onJoined never runs.
        val id = sessionId ?: return
        val rtm = AgoraManager.rtmClient?.createChannel(id, this) ?: return
        rtmChannel = rtm
        rtm.join(object : ResultCallback<Void?> {
            override fun onSuccess(p0: Void?) {
                onJoined(rtm)
            }

            // A failed join is only logged; onJoined is not called.
            override fun onFailure(p0: ErrorInfo?) {
                LogUtils.d("加入直播消息频道失败${p0?.errorCode}", "==Live==")
            }
        })
    }

    /** Joins the room's audio channel; the anchor speaks, the audience listens until linked. */
    fun joinChannel(token: String?, channelName: String?, uid: Int?) {
        // A missing token or channel name skips the join and leaves rtcEngine as it was.
        if (token == null || channelName == null) return
        try {
            // A new engine is created on every call, with this object as its event handler.
            rtcEngine = RtcEngine.create(
                ActivityManager.getInstance().getContext().applicationContext,
                AgoraManager.instance.appId, this
            )
        } catch (e: Exception) {
            LogUtils.d("rtcEngine 初始化错误", "==Live==")
            return
        }
        rtcEngine?.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
        rtcEngine?.setClientRole(if (isAnchor()) Constants.CLIENT_ROLE_BROADCASTER else Constants.CLIENT_ROLE_AUDIENCE)
        // When no uid is given, 0 is passed so that the SDK assigns one.
        rtcEngine?.joinChannel(token, channelName, "", uid ?: 0)
    }

    fun getRtcEngine(): RtcEngine? = rtcEngine

    /** Voice effect of the local voice (see LiveMagicVoiceDialog); 0 turns it off. */
    fun setVoiceChanger(key: Int) {
        voiceChanger = key
        rtcEngine?.setLocalVoiceChanger(key)
    }

    /** Speaking in the room during a voice link. */
    fun setSpeaking(speaking: Boolean) {
        // The anchor stays a broadcaster throughout; only the audience switches role, to
        // broadcaster while linked and back to audience from stopVoice.
        if (!isAnchor()) {
            rtcEngine?.setClientRole(if (speaking) Constants.CLIENT_ROLE_BROADCASTER else Constants.CLIENT_ROLE_AUDIENCE)
        }
    }

    /** Counts the link's seconds up for the call status view. */
    fun startVoiceTimer() {
        // Disposing first keeps a second call from running two tickers; voiceSeconds restarts at
        // 0, but voiceCountdown goes on from its current value.
        voiceTimer?.dispose()
        voiceSeconds = 0
        voiceTimer = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Example: with voiceCountdown at 120, the first tick shows 119 and voiceSeconds
                // becomes 1.
                voiceSeconds++
                voiceCountdown--
                onVoiceTick?.invoke(voiceCountdown)
            }
    }

    /** Ends the link when the paid time runs out. */
    fun startVoiceCountdown() {
        countdownTimer?.dispose()
        // The delay is read from voiceCountdown at this moment, so setVoiceCountdown must come
        // first; with 120, the timeout fires 120 seconds later, and a restart replaces the pending
        // one.
        countdownTimer = Observable.timer(voiceCountdown.toLong(), TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onVoiceTimeOut?.invoke() }
    }

    /** Asks the server for the remaining time once a minute, so a top-up extends the link. */
    fun startSendTimer() {
        sendTimer?.dispose()
        sendTimer = Observable.interval(60, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Once stopVoice clears channel, the ticks do nothing.
                val ch = channel ?: return@subscribe
                LiveUserManager.instance.fetchVoiceTime(ch) { time ->
                    if (time != null) {
                        // A reported time replaces the countdown and restarts the timeout: if 300
                        // comes back, the link ends 300 seconds after this tick; a null reply
                        // leaves both unchanged.
                        setVoiceCountdown(time)
                        startVoiceCountdown()
                    }
                }
            }
    }

    /**
     * True from startVoiceTimer until stopVoice nulls the disposable.
     */
    fun isVoiceTimerRunning(): Boolean = voiceTimer != null

    fun stopVoice() {
        // Each disposable is nulled after disposing so that isVoiceTimerRunning reports false;
        // voiceSeconds and voiceCountdown keep their last values.
        voiceTimer?.dispose()
        voiceTimer = null
        countdownTimer?.dispose()
        countdownTimer = null
        sendTimer?.dispose()
        sendTimer = null
        channel = null
        lmId = null
        setSpeaking(false)
    }

    fun isLiving(): Boolean = sessionId != null

    /** Runs [block] (a jump out of the room) after leaving the room this process is in. */
    fun checkAndRun(block: () -> Unit) {
        // Outside a room the block runs at once; inside one, the room is left and LiveRoomClose is
        // posted first.
        if (isLiving()) {
            leaveChannel()
            LiveEventBus.get("LiveRoomClose", String::class.java).post("LiveRoomClose")
        }
        block()
    }

    fun runWhenReady(block: () -> Unit) = checkAndRun(block)

    /** Leaves the audio and message channels and forgets the room. */
    fun leaveChannel() {
        // stopVoice runs while rtcEngine still exists, so its role change reaches the engine.
        stopVoice()
        if (!isAnchor()) sessionId?.let { LiveUserManager.instance.reportError("") {} }
        rtcEngine?.leaveChannel()
        // The engine is destroyed rather than kept, and joinChannel creates a new one.
        RtcEngine.destroy()
        rtcEngine = null
        rtmChannel?.leave(null)
        rtmChannel?.release()
        rtmChannel = null
        messageList.clear()
        audience.clear()
        // With openLiveData null, isAnchor turns false.
        openLiveData = null
        // The setter also resets viewerCount to 0.
        joinLiveBean = null
        // isLiving depends on sessionId, so after this point countViewer ignores late member
        // events.
        sessionId = null
        anchorUid = null
        liveMsg = null
        follow = false
        nickname = null
        anchorInfo = null
        voiceChanger = 0
        LiveEventBus.get("removeLiveFloatingView", String::class.java).post("removeLiveFloatingView")
    }

    override fun onMessageReceived(message: RtmMessage?, member: RtmChannelMember?) {
        val text = message?.text ?: return
        val bean = try {
            // Text that isn't valid JSON for LiveMsgBean, or that parses to null, is dropped
            // without notice.
            Gson().fromJson(text, LiveMsgBean::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        // Callbacks may arrive on an SDK thread, so the list and the listener are touched only on
        // the main thread.
        mainHandler.post {
            // Type 9 adds the sender to the audience row once per uid, before the listener sees
            // the message.
            if (bean.type == 9 && audience.none { it.uid == bean.uid }) audience.add(Audience(bean.avatar, bean.identifier, bean.name, bean.uid, bean.is_vip))
            onMessage?.invoke(bean)
        }
    }

    override fun onMemberCountUpdated(count: Int) {}
    override fun onAttributesUpdated(attributes: MutableList<RtmChannelAttribute>?) {}
    override fun onMemberJoined(member: RtmChannelMember?) = countViewer(member, 1)
    override fun onMemberLeft(member: RtmChannelMember?) = countViewer(member, -1)

    private fun countViewer(member: RtmChannelMember?, change: Int) {
        mainHandler.post {
            // The check runs on the main thread when the event is handled, so events that arrive
            // after leaveChannel change nothing.
            if (!isLiving() || member?.userId == anchorUid?.toString()) return@post
            // Example: starting from watch_number 5, a member who joins gives 6 and one who leaves
            // gives 5 again; a leaver is also dropped from the audience row.
            viewerCount += change
            if (change < 0) audience.removeAll { it.uid?.toString() == member?.userId }
            onViewerCount?.invoke(viewerCount)
        }
    }

    companion object {
        /**
         * One shared instance, created with the class, which every screen reads and writes.
         */
        @JvmField
        val instance = LiveManager()

        @JvmStatic
        fun getInstance(): LiveManager = instance

        /** Whether this process is in a live room. */
        fun isLive(): Boolean = instance.isLiving()

        /**
         * isLive, isLiving and isInLive all return the same value.
         */
        fun isLiving(): Boolean = instance.isLiving()

        fun isInLive(): Boolean = instance.isLiving()
    }
}
