package com.health.liaoyu.new_liaoyu.im.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.OppositeUserArea
import com.health.liaoyu.new_liaoyu.im.adapter.ImChatAdapter
import com.health.liaoyu.new_liaoyu.im.adapter.ImMoreAdapter
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.im.utils.AudioRecorderUtils
import com.health.liaoyu.new_liaoyu.im.view.ImMoreWordsView
import com.health.liaoyu.new_liaoyu.im.view.NewImChatVoiceView
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.AgoraNimNetLostUtils
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.FocusUserUtils
import com.health.liaoyu.new_liaoyu.utils.PlayAudioUtils
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.health.liaoyu.new_liaoyu.view.dialog.ConfirmDialog
import com.health.liaoyu.utils.NotificationHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.MessageReceipt
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.y0_2

class NewImChatActivity : BaseActivity() {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    var sessionId: String? = null
        private set
    private var moreAdapter: ImMoreAdapter? = null
    private var chatAdapter: ImChatAdapter? = null
    private var isCall = false
    private var hostLive = false
    private var handler: ActivityHandler? = null
    private var currentDialog: BaseTitleDialog? = null
    private var messageObserver: Observer<List<IMMessage>>? = null
    private var pendingMessages: LinkedList<IMMessage>? = null
    private var incomingMessageObserver: Observer<IMMessage>? = null
    private var receiptObserver: Observer<List<MessageReceipt>>? = null
    private var revokeObserver: Observer<RevokeMsgNotification>? = null
    private var extraAreas: MutableList<OppositeUserArea>? = null
    private var chatEnabled = false
    private var audioRecorder: AudioRecorderUtils? = null
    private var isCallInProgress = false
    private var isMicOn = true
    private var isFollowed2 = false
    private var appBarExpanded = true
    private var moreWordsView: ImMoreWordsView? = null
    private var countDownTimer: CountDownTimer? = null
    private var countdownTime: Long = 0
    private var voiceView: NewImChatVoiceView? = null
    private var isBlacklistMode = false
    private var playAudioUtils: PlayAudioUtils? = null
    private var isBlocked = false
    private var isStopped = false


    companion object ChatLauncher {

        fun startChat(context: Context, sessionId: String, fromParam: String?) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra("SessionId", sessionId)
            // showVoice is set only when the voice manager is already in a channel for this same
            // session. onCreate reads it into isBlocked and then shows the voice-connect panel.
            if (ImChatVoiceManager.isInChannel && sessionId == ImChatVoiceManager.sessionId)
                intent.putExtra("showVoice", true)
            // NEW_TASK lets startChat be called with a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("r", fromParam)
            context.startActivity(intent)
        }

        /**
         * Unlike startChat, this launcher adds no NEW_TASK flag, so the context should be an
         * Activity.
         */
        fun startService(context: Context, sessionId: String, fromParam: String?) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra("SessionId", sessionId)
            intent.putExtra("isService", true)
            intent.putExtra("r", fromParam)
            context.startActivity(intent)
        }

        fun startChatWithFlag(context: Context, sessionId: String, fromParam: String?) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra("SessionId", sessionId)
            if (ImChatVoiceManager.isInChannel && sessionId == ImChatVoiceManager.sessionId)
                intent.putExtra("showVoice", true)
            // This matches startChat except for the launch flag, which replaces NEW_TASK.
            intent.addFlags(131072)
            intent.putExtra("r", fromParam)
            context.startActivity(intent)
        }

        fun startLive(context: Context, sessionId: String, fromParam: String?) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra("SessionId", sessionId)
            intent.putExtra("isLive", true)
            intent.putExtra("r", fromParam)
            context.startActivity(intent)
        }

        fun startCall(context: Context, sessionId: String, fromParam: String?) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra("SessionId", sessionId)
            intent.putExtra("isCall", true)
            intent.putExtra("r", fromParam)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558610)

        sessionId = intent.getStringExtra("SessionId")
        hostLive = intent.getBooleanExtra("isLive", false)

        // The JSON payload is used only when no SessionId extra was given. contactId is read after
        // accid, so it wins when both are non-empty.
        if (parseIntentJson() != null && sessionId == null) {
            val json = parseIntentJson()
            if (json != null && json.optString("accid").isNotEmpty()) {
                sessionId = json.optString("accid")
            }
            if (json != null && json.optString("contactId").isNotEmpty()) {
                sessionId = json.optString("contactId")
            }
        }
        isCall = intent.getBooleanExtra("isCall", false)
        // With no launch data the URI prints as "null", so chatEnabled is true only when the data
        // string contains "voiceaccompany".
        chatEnabled = intent.data.toString().contains("voiceaccompany")
        isBlocked = intent.getBooleanExtra("showVoice", false)
        isBlacklistMode = intent.getBooleanExtra("isService", false)
        isBlacklistMode = CommonUtils.isRecommendedUser(sessionId ?: "")
        handler = ActivityHandler(this)
        this.playAudioUtils = PlayAudioUtils.getInstance()
        if (isBlacklistMode) {
            CommonUtils.hide(findViewCached(R.id.im_chat_voice_img) as ImageView)
        }

        observeVoiceEvents()
        initUserProFileData();
        initTalentUserData();
        initViews()
        initVoiceState()
        if (isBlocked) {
                setVoiceConnectVisible(true)
        }
        // If already in a channel, only the layout is refreshed; otherwise a channel is requested.
        // The request is silently skipped while the own profile or opposite user is not loaded
        // yet. The observer is bound to this activity's lifecycle.
        LiveEventBus.get("WXPaySucceed", String::class.java).observe(this,
            androidx.lifecycle.Observer<String> {
                if (ImChatVoiceManager.isInChannel) {
                    refreshLayout()
                } else if (sessionId != null) {
                    ImChatVoiceManager.instance.requestChannel(
                        sessionId!!,
                        this.userProfile?.user?.user_id ?: return@Observer,
                        this.oppositeUser?.user?.id?.toString() ?: return@Observer,
                        titleText
                    ) { setVoiceConnectVisible(true) }
                }
            })
        LiveEventBus.get(
            "ZFBPaySucceed",
            String::class.java
        ).observe(this,
            androidx.lifecycle.Observer<String> {
                if (ImChatVoiceManager.isInChannel) {
                    refreshLayout()
                } else if (sessionId != null) {
                    ImChatVoiceManager.instance.requestChannel(
                        sessionId!!,
                        this.userProfile?.user?.user_id ?: return@Observer,
                        this.oppositeUser?.user?.id?.toString() ?: return@Observer,
                        titleText
                    ) { setVoiceConnectVisible(true) }
                }
            })
        
        LiveEventBus.get("UserRemarkUpdate", String::class.java)
            .observe(this, androidx.lifecycle.Observer<String> {
                // The handler only prints failures, so a failed price refresh cannot crash the
                // screen.
                lifecycleScope.launch(y0_2.b() + CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
                    usePriceTemplateDataAndRefreshIfChanged()
                }
            })
        extraAreas = ArrayList()
        extraAreas?.add(
            OppositeUserArea(
                null,
                2131231063,
                CommonUtils.getActivityString(2131820959),
                null,
                "photo"
            )
        )
        extraAreas?.add(
            OppositeUserArea(
                null,
                2131231054,
                CommonUtils.getActivityString(2131820880),
                null,
                "camera"
            )
        )

        // The "more" panel is a 3-column grid; its photo and camera entries are built above.
        val layoutManager = GridLayoutManager(this, 3)
        (findViewCached(R.id.im_chat_more_rc) as RecyclerView)
            .setLayoutManager(layoutManager)
        moreAdapter = ImMoreAdapter(this)
        (findViewCached(R.id.im_chat_more_rc) as RecyclerView).setAdapter(moreAdapter)
        
        // Failing to cancel the notification is logged and does not stop the screen from opening.
        try {
            NotificationHelper.cancelNotification(ActivityManager.getInstance().currentActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AgoraNimNetLostUtils.observeNetworkLost(this)
    }

    /**
     * Only non-null lookups are cached, so an id that is absent is searched again on every call.
     * The cache is never cleared.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While in a voice channel with the panel shown, back asks for confirmation first.
            // Returning true consumes the key, so the activity stays until the user confirms.
            if (ImChatVoiceManager.isInChannel && isBlocked) {
                confirmLeave {
                    finish()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Observers are unregistered only while the client reports LOGINED.
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(messageObserver, false)
            NIMClient.getService(MsgServiceObserve::class.java).observeMsgStatus(incomingMessageObserver, false)
            NIMClient.getService(MsgServiceObserve::class.java).observeMessageReceipt(receiptObserver, false)
            NIMClient.getService(MsgServiceObserve::class.java).observeRevokeMessage(revokeObserver, false)
        }
        // The player, recorder and countdown are released here so none of them outlives the
        // activity.
        if (playAudioUtils != null) {
            playAudioUtils?.release()
        }
        if (audioRecorder != null && audioRecorder!!.recorder != null) {
            audioRecorder?.recorder?.destroyAudioRecorder()
        }
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
    }

    override fun onPause() {
        super.onPause()
        // Any active recording is finished when the screen is paused, so it does not keep running
        // in the background.
        if (audioRecorder != null && audioRecorder!!.recorder != null) {
            audioRecorder!!.finishRecording(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // isStopped is true only between onStop and the next onResume.
        isStopped = false
        // A read receipt is sent only for the newest message, only when that message was received
        // rather than sent, and only while logged in.
        if (chatAdapter?.getMessages() != null && chatAdapter?.getMessages()?.isEmpty() == false
            && chatAdapter?.getMessages()?.lastOrNull()
                ?.isReceivedMessage == true
        ) {
            if (NIMClient.getStatus() == StatusCode.LOGINED) {
                NIMClient.getService(MsgService::class.java).sendMessageReceipt(
                    sessionId,
                    chatAdapter?.getMessages()?.lastOrNull()?.message
                )
            }
        }
        // This runs on every resume, not just the first.
        fetchUserReward()
    }

    override fun onStop() {
        super.onStop()
        isStopped = true
    }

    private fun onEndConnectionClick(view: View?) {
        // Only the confirm button closes the channel; the cancel action does nothing.
        val dialog = ConfirmDialog(
            "结束当前连麦？",
            "结束",
            "返回",
            {
                ImChatVoiceManager.instance.closeChannel()
            },
            {
            }
        )
        dialog.show(supportFragmentManager, "")
    }

    private fun onMicToggleClick(view: View?) {
        isMicOn = !this.isMicOn
        this.setVoiceMicrophone(isMicOn)
    }

    private fun onSpeakerToggleClick(view: View?) {
        // isCallInProgress is used here as the speaker on/off flag passed to setVoiceSpeaker.
        isCallInProgress = !this.isCallInProgress
        this.setVoiceSpeaker(this.isCallInProgress)
    }

    /**
     * The activity is held weakly, so queued messages never keep it alive. view must be assigned
     * before a what == 1 message arrives, or the lateinit access throws.
     */
    class ActivityHandler(activity: Activity) :
        Handler(activity.mainLooper) {
        lateinit var view: View
        private val activityRef: WeakReference<Activity> =
            WeakReference<Activity>(activity)

        override fun handleMessage(msg: Message) {
            val activity = this.activityRef.get()
            if (activity != null) {
                if (msg.what == 1) {
                    CommonUtils.show(view)
                }
            }
        }
    }

    /**
     * Each call returns a new listener object.
     */
    private fun onImVoiceClick() = object : ImChatAdapter.VoiceClickListener {
        override fun onVoiceClick(voiceImageView: NewImChatVoiceView, message: IMMessage) {
            // Clicks are ignored while the voice manager reports busy.
            if (ImChatVoiceManager.instance.checkBusy()) {
                return
            }
            // The cast assumes every clicked voice bubble carries an AudioAttachment; any other
            // attachment throws.
            val attachment = message.attachment as AudioAttachment
            // Clicking a different bubble starts its playback and stops the previous bubble's
            // animation.
            if (voiceView != voiceImageView) {
                voiceImageView.startPlayAnimation()
                playAudioUtils?.playUrl(this@NewImChatActivity, attachment.url) {
                    voiceImageView.stopPlayAnimation()
                }
                if (voiceView != null && voiceView!!.isPlaying()) {
                    voiceView?.stopPlayAnimation()
                    playAudioUtils?.pause()
                }
            } else if (voiceView != null && voiceView!!.isPlaying()) {
                voiceView?.stopPlayAnimation()
                playAudioUtils?.pause()
            } else {
                voiceView?.startPlayAnimation()
                playAudioUtils?.playUrl(this@NewImChatActivity, attachment.url) {
                    voiceView?.stopPlayAnimation()
                }
            }
            // The clicked bubble always becomes the current one, whichever branch ran.
            voiceView = voiceImageView
        }
    }

    private fun postFocusUser(userId: Int?) {
        // A null or zero user id is ignored.
        if (userId != null && userId != 0) {
            FocusUserUtils.getInstance().unfollowUser(
                this,
                userId,
                {
                    setFollowed(true);
                    // After success, the opposite user info is refreshed only when sending is
                    // enabled.
                    if (isSendEnabled()) {
                        lifecycleScope.launch {
                            refreshOppositeUserInfo()
                        }
                    }
                },
                {}
            )
        }
    }
}
