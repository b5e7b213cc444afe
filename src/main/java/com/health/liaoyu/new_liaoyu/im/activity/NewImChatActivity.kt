package com.health.liaoyu.new_liaoyu.im.activity

import android.app.Activity
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import anim.FloatAnimator
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.Bubble
import com.health.liaoyu.new_liaoyu.bean.OppositeUserArea
import com.health.liaoyu.new_liaoyu.bean.OppositeUserBean
import com.health.liaoyu.new_liaoyu.bean.UserProFileBean
import com.health.liaoyu.new_liaoyu.bean.VoiceTipsBean
import com.health.liaoyu.new_liaoyu.im.adapter.ImChatAdapter
import com.health.liaoyu.new_liaoyu.im.adapter.ImMoreAdapter
import com.health.liaoyu.new_liaoyu.im.bean.NewImChatBean
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.im.utils.AudioRecorderUtils
import com.health.liaoyu.new_liaoyu.im.utils.ImSendMsgUtils
import com.health.liaoyu.new_liaoyu.im.view.ImMoreWordsView
import com.health.liaoyu.new_liaoyu.im.view.NewImChatVoiceView
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.RetrofitClient
import com.health.liaoyu.new_liaoyu.net.SchedulerTransformer
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.PlayAudioUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.QiNiuUtils
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.health.liaoyu.new_liaoyu.view.dialog.VoiceTipDialog
import com.health.liaoyu.new_liaoyu.view.float_window.FloatWindow
import com.health.liaoyu.new_liaoyu.view.float_window.FloatingView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.MessageReceipt
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import popup.MorePopup

/**
 * The companion methods reach into the activity's private state so the observers and other callers
 * can read or trigger it without it being exposed as public members.
 */
class NewImChatActivity : BaseActivity() {

    companion object ChatLauncher {

        fun getOppositeUser(activity: NewImChatActivity) : OppositeUserBean? {
            return activity.oppositeUser
        }

        fun triggerImRcMarginTop(activity: NewImChatActivity) {
            activity.startImRcMarginTop()
        }

        fun triggerStartVoiceCall(activity: NewImChatActivity) {
            activity.startVoiceCall()
        }

        fun getPlayAudioUtils(activity: NewImChatActivity) : PlayAudioUtils? {
            return activity.playAudioUtils
        }

        suspend fun fetchSendCount(activity: NewImChatActivity): Any? {
            return activity.fetchSendMessageCount()
        }

        fun showVoiceTipOf(activity: NewImChatActivity, bubble: Bubble) {
            activity.showVoiceTip(bubble)
        }

        fun getMessageCountOf(activity: NewImChatActivity) : Int {
            return activity.callSeconds
        }

        fun getUserProfile(activity: NewImChatActivity): UserProFileBean? {
            return activity.userProfile
        }

        /**
         * Hides the floating window and reopens the chat from the application context, since no
         * activity may be in front. Nothing reopens when ImChatVoiceManager holds no channel bean.
         */
        private fun onFloatingClick(view: View) {
            FloatWindow.getWindow().hide()
            val channelBean = ImChatVoiceManager.getChannelBean()
            if (channelBean != null) {
                val applicationContext = ActivityManager.getInstance().getApplication().applicationContext
                startChat(applicationContext, channelBean, "")
            }
        }

        /**
         * Events for other sessions, or for messages not in the adapter (matched by uuid), are
         * dropped. A match is replaced in place, so the row keeps its position.
         */
        private fun onMessageStatusChanged(activity: NewImChatActivity, message: IMMessage?) {
            message ?: return
            if (message.sessionId != activity.sessionId) {
                return
            }
            val targetIndex = activity.chatAdapter?.messages?.indexOfFirst { it.message?.uuid == message.uuid }
            if (targetIndex == null || targetIndex == -1) {
                return
            }
            activity.chatAdapter?.messages?.get(targetIndex)?.message = message
            activity.chatAdapter?.notifyItemChanged(targetIndex)
        }

        /**
         * Only the first receipt's session is checked, and any match redraws the whole list rather
         * than single rows.
         */
        private fun onReceipt(activity: NewImChatActivity, receipts: List<MessageReceipt>?) {
            receipts ?: return
            if (receipts.isEmpty()) {
                return
            }
            if (receipts.getOrNull(0)?.sessionId != activity.sessionId) {
                return
            }
            activity.chatAdapter?.notifyDataSetChanged()
        }

        /**
         * The revoked message is taken out of the list, and only that row is animated away.
         * Unknown messages and other sessions are ignored.
         */
        private fun onRevoke(activity: NewImChatActivity, notification: RevokeMsgNotification) {
            val message = notification.message ?: return
            if (message.sessionId != activity.sessionId) {
                return
            }
            val targetIndex = activity.chatAdapter?.messages?.indexOfFirst { it.message?.uuid == message.uuid }
            if (targetIndex == null || targetIndex == -1) {
                return
            }
            activity.chatAdapter?.messages?.removeAt(targetIndex)
            activity.chatAdapter?.notifyItemRemoved(targetIndex)
        }

        /**
         * Messages are queued in pendingMessages before being handled. The queue is null until
         * registerMessageObservers runs, so anything arriving earlier is dropped by the safe call.
         */
        private fun onReceiveMessages(activity: NewImChatActivity, messages: List<IMMessage>?) {
            if (messages == null || messages.isEmpty()) {
                return
            }
            activity.pendingMessages?.addAll(messages)
            activity.handleIncomingMessages()
        }

        fun fetchUserRewardOf(activity: NewImChatActivity) {
            activity.fetchUserReward()
        }

        fun getCurrentDialog(activity: NewImChatActivity): BaseTitleDialog? {
            return activity.currentDialog
        }

        fun launchLiveRoomOf(activity: NewImChatActivity) {
            activity.launchLiveRoom()
        }

    }

    private lateinit var handler: ActivityHandler
    private var sessionId: String? = null
    private var messageCount = 0
    private var callSeconds = 0
    private var isFollowed = false
    private var hasGiftEntry = false
    private var isCall = false
    private var isCallInProgress = false
    private var chatEnabled = false
    private var hostLive = false
    private var isBlocked = false
    private var isLoaded = false
    private var isAppBarExpanded = true
    private var isStopped = false
    private var imRcMarginJob: Job? = null
    private var countdownTime: Long = 0L
    private var countDownTimer: CountDownTimer? = null
    private var chatAdapter: ImChatAdapter? = null
    private var oppositeUser: OppositeUserBean? = null
    private var userProfile: UserProFileBean? = null
    private var isFollowed2 = false
    private var pendingMessages: LinkedList<IMMessage>? = null
    private var messageObserver: Observer<List<IMMessage>>? = null
    private var incomingMessageObserver: Observer<IMMessage>? = null
    private var receiptObserver: Observer<List<MessageReceipt>>? = null
    private var revokeObserver: Observer<RevokeMsgNotification>? = null
    private var moreAdapter: ImMoreAdapter? = null
    private var morePopup: MorePopup? = null
    private var currentDialog: BaseTitleDialog? = null
    private var voiceView: NewImChatVoiceView? = null
    private var appBarExpanded = false
    private var extraAreas: List<OppositeUserArea>? = null
    private var moreWordsView: ImMoreWordsView? = null
    private var playAudioUtils: PlayAudioUtils? = null
    private var audioRecorder: AudioRecorderUtils? = null
    private var uploadUtils: QiNiuUtils? = null
    private var isMicOn = true
    private var isBlacklistMode = false
    private val historyCallback = object : RequestCallback<List<IMMessage>> {
        override fun onSuccess(result: List<IMMessage>?) {
            val messages = result ?: return
            if (messages.isEmpty()) {
                return
            }
            // Adding a reversed batch to the end and adding each message at index 0 both reverse
            // the server order. For a result [c, b, a], the list ends up starting a, b, c either
            // way.
            if (isAppBarExpanded(this@NewImChatActivity)) {
                for (message in messages.reversed()) {
                    chatAdapter?.addMessage(NewImChatBean(message))
                }
                chatAdapter?.notifyDataSetChanged()
                refreshAvatar(this@NewImChatActivity)
                setSendEnabled(this@NewImChatActivity, false)
                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                    // Receipt goes to the latest received message, if any was received
                    val targetMessage =
                        chatAdapter?.messages?.takeIf { it.isNotEmpty() }
                            ?.let { entries ->
                                entries.firstOrNull { it.isReceivedMessage }
                                    ?.takeIf { entries.lastOrNull { bean -> bean.isReceivedMessage } != null }
                                    ?.let { entries.lastOrNull { bean -> bean.isReceivedMessage } }
                            }
                    // A receipt is sent only while logged in and while the tips are not expanded.
                    if (targetMessage != null && !isTipsExpanded(this@NewImChatActivity)) {
                        NIMClient.getService(MsgService::class.java)
                            .sendMessageReceipt(getSessionId(), targetMessage.message)
                    }
                }
                refreshVoiceMode(this@NewImChatActivity)
            } else {
                for (message in messages) {
                    chatAdapter?.messages?.add(0, NewImChatBean(message))
                }
                // Only the prepended range is announced, so rows already on screen keep their
                // positions.
                chatAdapter?.notifyItemRangeInserted(0, messages.size)
            }
        }

        // Any failure to load history leaves sending disabled.
        override fun onFailed(code: Int) {
            setSendEnabled(this@NewImChatActivity, false)
        }

        override fun onException(exception: Throwable?) {
            setSendEnabled(this@NewImChatActivity, false)
        }
    }
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    private fun registerMessageObservers() {
        // The queue is created before any observer exists, so callbacks never find it missing once
        // registration has started.
        pendingMessages = LinkedList<IMMessage>()
        messageObserver = Observer { messages ->
            NewImChatActivity.onReceiveMessages(this, messages)
        }
        // The message observer object is always built, but none of the observers are registered,
        // and the unread count is not cleared, unless the client is logged in at this moment.
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            NIMClient.getService(MsgServiceObserve::class.java)
                .observeReceiveMessage(messageObserver, true)
            incomingMessageObserver = Observer { message ->
                NewImChatActivity.onMessageStatusChanged(this, message)
            }
            NIMClient.getService(MsgServiceObserve::class.java)
                .observeMsgStatus(incomingMessageObserver, true)
            receiptObserver = Observer { receipts ->
                NewImChatActivity.onReceipt(this, receipts)
            }
            NIMClient.getService(MsgServiceObserve::class.java)
                .observeMessageReceipt(receiptObserver, true)
            revokeObserver = Observer { notification ->
                NewImChatActivity.onRevoke(this, notification)
            }
            NIMClient.getService(MsgServiceObserve::class.java)
                .observeRevokeMessage(revokeObserver, true)
            NIMClient.getService(MsgService::class.java).clearUnreadCount(sessionId, SessionTypeEnum.P2P)
        }
    }

    private fun showFloatingView(onShown: () -> Unit) {
        val floatingView = FloatingView(this, false)
        val avatar = oppositeUser?.user?.avatar
        if (avatar != null) {
            val isVip = oppositeUser?.user?.is_vip() == 1
            floatingView.setAvatar(avatar, isVip)
        }
        val screenWidth = resources.displayMetrics.widthPixels
        val floatWindow = FloatWindow.builder()
        floatingView.setOnClickListener { view -> NewImChatActivity.onFloatingClick(view) }
        floatWindow.setView(floatingView)
            .setAnimator(FloatAnimator())
            .setPosition(screenWidth - floatingView.measuredWidth, 400)
        FloatWindow.getWindow().show(this)
        // onShown runs only after the window has been asked to show.
        onShown.invoke()
    }

    private fun callVoice() {
        // With no opposite user id there is nothing to fetch, so nothing happens.
        val userId = oppositeUser?.user?.id?.toInt() ?: return
        RetrofitClient().getApi().getVoiceTips(userId, null)
            .compose(SchedulerTransformer(this))
            .compose(ProgressUtils.getInstance().loadingTransformer(this))
            .subscribe(object : BaseObserver<VoiceTipsBean>() {
                override fun onSuccess(data: VoiceTipsBean) {
                    val dialog = VoiceTipDialog(data)
                    dialog.setOnConfirmListener {
                        startVoiceCall()
                    }
                    // The isAdded check keeps the same fragment from being shown twice.
                    if (!dialog.isAdded) {
                        dialog.show(supportFragmentManager, "")
                    }
                }

                override fun onFinish() {
                }

                override fun onFailure(throwable: Throwable) {
                }
            })
    }

    private fun sendImImage(path: String) {
        // The image is sent only if the quota allows it. It is appended to the list once the send
        // callback returns the message.
        runIfSendAllowed {
            ImSendMsgUtils.getInstanceLazy()
                .sendImageMessage(getSessionId(), path, { message ->
                    chatAdapter?.addMessage(NewImChatBean(message))
                    chatAdapter?.notifyDataSetChanged()
                }, { })
        }
    }

    private fun cancelTimer() {
        imRcMarginJob?.cancel()
    }

    // Runs the send action while sending is allowed and updates the remaining-sends hint
    private fun runIfSendAllowed(block: () -> Unit) {
        // While hosting a live session, or during a call, sends bypass the counter entirely.
        if (hostLive && LiveManager.getInstance().isLiving()) {
            block()
            return
        }
        if (isCall) {
            CommonUtils.show(findViewById<LinearLayout>(R.id.new_im_chat_bottom_parent))
            block()
            return
        }
        // callSeconds works as the remaining-send count here. At zero the send is refused and the
        // input bar is hidden.
        if (callSeconds <= 0) {
            CommonUtils.hide(findViewById<LinearLayout>(R.id.new_im_chat_bottom_parent))
            return
        }
        // The count drops before the send runs. With callSeconds at 1, the message still goes out,
        // the count reaches 0, and the bar is hidden afterwards.
        callSeconds -= 1
        if (isFollowed) {
            CommonUtils.hide(findViewById<TextView>(R.id.im_chat_focus))
            findViewById<TextView>(R.id.im_chat_send_number_tv)
                .text = String.format(getString(R.string.im_send_msg_tip), callSeconds)
        } else {
            CommonUtils.show(findViewById<TextView>(R.id.im_chat_focus))
            findViewById<TextView>(R.id.im_chat_send_number_tv)
                .text = String.format(getString(R.string.im_send_msg_focus_tip), callSeconds, messageCount)
        }
        block()
        // The hint is rewritten after the send, so it reflects the count that is now left.
        if (callSeconds <= 0) {
            CommonUtils.hide(findViewById<LinearLayout>(R.id.new_im_chat_bottom_parent))
            if (isFollowed) {
                CommonUtils.hide(findViewById<TextView>(R.id.im_chat_focus))
                findViewById<TextView>(R.id.im_chat_send_number_tv)
                    .text = getString(2131820807)
            } else {
                CommonUtils.show(findViewById<TextView>(R.id.im_chat_focus))
                findViewById<TextView>(R.id.im_chat_send_number_tv)
                    .text = String.format(getString(R.string.im_send_msg_focus_tip_1), messageCount)
            }
        } else {
            CommonUtils.show(findViewById<LinearLayout>(R.id.new_im_chat_bottom_parent))
        }
    }

    // Shows the given view on message 1 while the activity is still alive
    class ActivityHandler(activity: Activity) : Handler(activity.mainLooper) {

        private val activityRef = WeakReference(activity)
        lateinit var view: View

        override fun handleMessage(msg: Message) {
            if (activityRef.get() != null && msg.what == 1) {
                CommonUtils.show(view)
            }
        }
    }

}
