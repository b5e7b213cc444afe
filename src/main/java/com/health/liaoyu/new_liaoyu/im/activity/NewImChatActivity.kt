/*
 * Runs a one-to-one chat screen on the NetEase IM client that also hosts a voice-call panel,
 * paid-send limits and tips for the opposite user. onCreate reads the session account from the
 * intent, subscribes to voice-call events, starts loading the own profile and the opposite user,
 * builds the views, then registers the IM observers. Loading the opposite user sets the follow,
 * gift and authorization flags, then fetches the remaining-send count and tips before pulling
 * history through historyCallback and releasing sends queued in pendingSends. Received messages
 * pass through pendingMessages into chatAdapter in handleIncomingMessages, while every outgoing
 * text, image, phrase or voice note goes through runIfSendAllowed, which counts callSeconds down
 * as the remaining-send count. Call state comes from ImChatVoiceManager and LiveEventBus events,
 * and setVoiceConnectVisible shows or hides the connect panel, with isBlocked recording whether it
 * is shown.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import android.app.Activity
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.inputmethod.InputMethodManager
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
import com.health.liaoyu.new_liaoyu.im.utils.VoiceCallHandler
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
import android.view.Gravity
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.new_liaoyu.bean.FastButton
import com.health.liaoyu.new_liaoyu.bean.SetBlackUserBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.netease.nimlib.sdk.friend.FriendService
import com.ruffian.library.widget.RImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.health.liaoyu.new_liaoyu.bean.OppositeUserData
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.health.liaoyu.new_liaoyu.utils.Utils
import com.health.liaoyu.new_liaoyu.view.ExpandableTextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.constraintlayout.widget.ConstraintLayout
import com.health.liaoyu.new_liaoyu.bean.AnswerListBean
import com.health.liaoyu.new_liaoyu.bean.RechargeConfigBean
import com.health.liaoyu.new_liaoyu.bean.VoiceChannelBean
import com.health.liaoyu.new_liaoyu.compose.wallet.BalanceNotActivity
import com.health.liaoyu.new_liaoyu.manager.NimClientManager
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils
import com.netease.nimlib.sdk.msg.MessageBuilder
import de.hdodenhof.circleimageview.CircleImageView
import android.content.Context
import android.content.Intent
import com.health.liaoyu.app.entity.LivePreEntity
import com.health.liaoyu.new_liaoyu.room.database.LyRoomDatabase
import com.health.liaoyu.old_live.liveGift.view.LiveGiftBottomActivity
import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import com.health.liaoyu.new_liaoyu.utils.DimensionUtils
import com.health.liaoyu.new_liaoyu.utils.FocusUserUtils
import com.health.liaoyu.new_liaoyu.utils.KeyboardWatcher
import com.health.liaoyu.new_liaoyu.utils.SoftKeyBoardUtils
import com.health.liaoyu.new_liaoyu.view.SpaceItemDecoration
import com.health.liaoyu.utils.DeviceUtils
import popup.CommonPopupWindow
import android.view.MotionEvent
import android.widget.Chronometer
import android.widget.FrameLayout
import com.health.liaoyu.new_liaoyu.activity.user.NewTalentDetailActivity
import com.health.liaoyu.new_liaoyu.bean.UserRemarkBean
import com.health.liaoyu.new_liaoyu.compose.user.UserBlackListActivity
import com.health.liaoyu.new_liaoyu.im.view.ImNickNameDialog
import com.health.liaoyu.new_liaoyu.im.view.RemarkDialog
import com.health.liaoyu.new_liaoyu.manager.AgoraManager
import com.health.liaoyu.new_liaoyu.utils.NewImageUtils
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils
import com.health.liaoyu.new_liaoyu.view.dialog.ReportDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlin.math.abs
import androidx.recyclerview.widget.LinearLayoutManager
import com.health.liaoyu.app.MarkVoiceActivity
import com.health.liaoyu.new_liaoyu.bean.VoiceTipsNum
import com.health.liaoyu.new_liaoyu.im.view.CircularProgressView
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.utils.TimeUtils
import android.os.Bundle
import android.view.KeyEvent
import androidx.recyclerview.widget.GridLayoutManager
import com.health.liaoyu.new_liaoyu.utils.AgoraNimNetLostUtils
import com.health.liaoyu.new_liaoyu.view.dialog.ConfirmDialog
import com.health.liaoyu.utils.NotificationHelper
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment

class NewImChatActivity : BaseActivity() {

    /**
     * Launch helpers build the intent extras that onCreate reads (SessionId, isService, isLive,
     * isCall, showVoice and r), the public accessors expose private state or run private steps of
     * a given activity instance, and the private handlers route IM observer callbacks back to that
     * instance.
     */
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
            return activity.getSendMessageCount()
        }

        fun showVoiceTipOf(activity: NewImChatActivity, bubble: Bubble) {
            activity.showVoiceTip(bubble)
        }

        /**
         * Returns callSeconds, the value runIfSendAllowed decrements once per send, not
         * messageCount.
         */
        fun getMessageCountOf(activity: NewImChatActivity) : Int {
            return activity.callSeconds
        }

        fun getUserProfile(activity: NewImChatActivity): UserProFileBean? {
            return activity.userProfile
        }

        /**
         * Hides the floating call window and reopens the chat of the voice manager's session, but
         * only while a channel bean exists; a null session id returns without opening anything.
         * The application context is used here, so startChat adds FLAG_ACTIVITY_NEW_TASK, which
         * Android requires when starting an activity from a non-activity context.
         */
        private fun onFloatingClick(view: View) {
            FloatWindow.getFloatWindow().hide()
            val channelBean = ImChatVoiceManager.getChannelBean()
            if (channelBean != null) {
                val applicationContext = ActivityManager.getInstance().getApplication().applicationContext
                startChat(applicationContext, ImChatVoiceManager.getSessionId() ?: return, "")
            }
        }

        /**
         * Swaps the stored IMMessage of the matching row (matched by uuid) for the updated one and
         * redraws just that row; a null message, another session or a message not in the list
         * changes nothing.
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
         * Only the first receipt's session is compared with this chat, and on a match every row is
         * redrawn instead of looking up single messages; a null or empty list does nothing.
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
         * Drops the revoked message's row, found by uuid, and animates its removal; messages of
         * other sessions or not in the list are ignored.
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
         * Queues the batch in pendingMessages and drains it at once; null or empty batches are
         * ignored.
         */
        private fun onReceiveMessages(activity: NewImChatActivity, messages: List<IMMessage>?) {
            if (messages == null || messages.isEmpty()) {
                return
            }
            activity.pendingMessages?.addAll(messages)
            activity.handleIncomingMessages()
        }

        fun fetchUserRewardOf(activity: NewImChatActivity) {
            activity.getUserReward()
        }

        fun getCurrentDialog(activity: NewImChatActivity): BaseTitleDialog? {
            return activity.currentDialog
        }

        fun launchLiveRoomOf(activity: NewImChatActivity) {
            activity.launchLiveRoom()
        }


        /**
         * Sends message 1 so ActivityHandler shows the view it was given; initViews sets that view
         * before posting the delayed call that lands here.
         */
        private fun sendHandlerMessage(activity: NewImChatActivity) {
            val activityHandler: ActivityHandler = activity.handler ?: return
            activityHandler.sendEmptyMessage(1)
        }

        /**
         * showVoice is added only when the voice manager is in a channel for this same session, so
         * onCreate opens the connect panel straight away through isBlocked.
         */
        fun startChat(context: Context, sessionId: String, fromParam: String?) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra("SessionId", sessionId)
            if (ImChatVoiceManager.isInChannel() && sessionId == ImChatVoiceManager.sessionId)
                intent.putExtra("showVoice", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("r", fromParam)
            context.startActivity(intent)
        }

        /**
         * Marks the launch with isService; unlike startChat it adds no task flag and never sets
         * showVoice.
         */
        fun startService(context: Context, sessionId: String, fromParam: String?) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra("SessionId", sessionId)
            intent.putExtra("isService", true)
            intent.putExtra("r", fromParam)
            context.startActivity(intent)
        }

        /**
         * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of this activity in the task
         * to the front instead of stacking a new one.
         */
        fun startChatWithFlag(context: Context, sessionId: String, fromParam: String?) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra("SessionId", sessionId)
            if (ImChatVoiceManager.isInChannel() && sessionId == ImChatVoiceManager.sessionId)
                intent.putExtra("showVoice", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra("r", fromParam)
            context.startActivity(intent)
        }

        /**
         * isLive becomes hostLive in onCreate, which lets runIfSendAllowed skip the send count
         * while LiveManager reports living.
         */
        fun startLive(context: Context, sessionId: String, fromParam: String?) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra("SessionId", sessionId)
            intent.putExtra("isLive", true)
            intent.putExtra("r", fromParam)
            context.startActivity(intent)
        }

        /**
         * isCall makes the profile load accept the pending call invitation and lets sends bypass
         * the count.
         */
        fun startCall(context: Context, sessionId: String, fromParam: String?) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra("SessionId", sessionId)
            intent.putExtra("isCall", true)
            intent.putExtra("r", fromParam)
            context.startActivity(intent)
        }
    }

    /**
     * Created in onCreate before initViews, whose more-panel button posts through it.
     */
    private lateinit var handler: ActivityHandler
    /**
     * The IM account of the other side; comes from the SessionId extra or, when absent, from the
     * accid or contactId of the launch JSON.
     */
    var sessionId: String? = null
        private set

    /**
     * Only read here, as the extra number in the focus hints of runIfSendAllowed.
     */
    internal var messageCount = 0
    /**
     * Remaining-send count: runIfSendAllowed refuses sends at zero or below and takes one off per
     * allowed send.
     */
    internal var callSeconds = 0
    internal var isFollowed = false
    /**
     * True when the opposite user has a chat object; it chooses the gift or words entry, the
     * header style, the balance label and whether the talent page opens.
     */
    internal var hasGiftEntry = false
    /**
     * While true, runIfSendAllowed sends without counting; set from the intent and by the caller's
     * join-channel event, cleared on leaving or failing a channel and in getSendMessageCount.
     */
    internal var isCall = false
    /**
     * Speaker flag toggled by onSpeakerToggleClick and reset to false whenever the connect panel
     * opens.
     */
    private var isCallInProgress = false
    internal var chatEnabled = false
    internal var hostLive = false
    /**
     * Mirrors whether the voice connect panel is shown; only setVoiceConnectVisible and the
     * showVoice extra set it.
     */
    private var isBlocked = false
    private var isLoaded = false
    /**
     * Tracked by the app bar offset listener; updateChatState re-measures the list only while it
     * is true.
     */
    private var isAppBarExpanded = true
    /**
     * True between onStop and onResume; read receipts are not sent while it is set.
     */
    private var isStopped = false
    /**
     * The endless margin loop of startImRcMarginTop, stopped by cancelTimer.
     */
    private var imRcMarginJob: Job? = null
    internal var countdownTime: Long = 0L
    private var countDownTimer: CountDownTimer? = null
    private var chatAdapter: ImChatAdapter? = null
    internal var oppositeUser: OppositeUserBean? = null
    private var userProfile: UserProFileBean? = null
    internal var isFollowed2 = false
    /**
     * Buffer between the receive observer and handleIncomingMessages, created in
     * registerMessageObservers.
     */
    internal var pendingMessages: LinkedList<IMMessage>? = null
    // Sends tapped before the remaining-send count has arrived; null once the chat is set up or its
    // set-up has failed
    private var pendingSends: MutableList<() -> Unit>? = ArrayList()
    /**
     * The observer instances are kept so onDestroy can unregister the very same objects.
     */
    private var messageObserver: Observer<List<IMMessage>>? = null
    private var incomingMessageObserver: Observer<IMMessage>? = null
    private var receiptObserver: Observer<List<MessageReceipt>>? = null
    private var revokeObserver: Observer<RevokeMsgNotification>? = null
    private var moreAdapter: ImMoreAdapter? = null
    private var morePopup: CommonPopupWindow? = null
    private var currentDialog: BaseTitleDialog? = null
    internal var voiceView: NewImChatVoiceView? = null
    private var appBarExpanded = false
    /**
     * Photo and camera entries built in onCreate; initIsTeacherShowMore places them first in the
     * more panel.
     */
    private var extraAreas: MutableList<OppositeUserArea>? = null
    private var moreWordsView: ImMoreWordsView? = null
    internal var playAudioUtils: PlayAudioUtils? = null
    internal var audioRecorder: AudioRecorderUtils? = null
    private var uploadUtils: QiNiuUtils? = null
    private var isMicOn = true
    /**
     * Set in onCreate; hides the voice button, the report and block entries and the
     * question-history entry, and blocks avatar clicks in the adapter.
     */
    private var isBlacklistMode = false

    /**
     * Serves both the first load and paging from loadMessageHistory, with isFirstLoad choosing the
     * branch. A null or empty result returns before isFirstLoad is touched, so the next result is
     * still handled as the first load.
     */
    private val historyCallback = object : RequestCallback<List<IMMessage>> {
        override fun onSuccess(result: List<IMMessage>?) {
            val messages = result ?: return
            if (messages.isEmpty()) {
                return
            }
            // Adding a reversed batch to the end and adding each message at index 0 both reverse
            // the server order. For a result [c, b, a], the list ends up starting a, b, c either
            // way. A message received while the first load was on its way is already listed: it
            // is not added again, and the history goes before it.
            if (isFirstLoad) {
                var index = 0
                for (message in messages.reversed()) {
                    if (chatAdapter?.messages?.any { it.message?.uuid == message.uuid } != true) {
                        chatAdapter?.messages?.add(index++, NewImChatBean(message))
                    }
                }
                chatAdapter?.notifyDataSetChanged()
                refreshAvatarsAndVip()
                isFirstLoad = false
                // Only the receipt depends on the login state; updateChatState below runs either
                // way, collapsing the app bar if the history overflows and scrolling to the end.
                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                    // Receipt goes to the latest received message, if any was received
                    val targetMessage =
                        chatAdapter?.messages?.takeIf { it.isNotEmpty() }
                            ?.let { entries ->
                                entries.firstOrNull { it.isReceivedMessage }
                                    ?.takeIf { entries.lastOrNull { bean -> bean.isReceivedMessage } != null }
                                    ?.let { entries.lastOrNull { bean -> bean.isReceivedMessage } }
                            }
                    // No receipt is sent while the activity is stopped.
                    if (targetMessage != null && !isStopped) {
                        NIMClient.getService(MsgService::class.java)
                            .sendMessageReceipt(sessionId, targetMessage.message)
                    }
                }
                updateChatState()
            } else {
                // Older pages have no duplicate check; notifyItemRangeInserted(0, messages.size)
                // matches the number of rows put in front.
                for (message in messages) {
                    chatAdapter?.messages?.add(0, NewImChatBean(message))
                }
                chatAdapter?.notifyItemRangeInserted(0, messages.size)
            }
        }

        // A failed or thrown request also ends the first-load state, so a later page is prepended
        // rather than filled in as history.
        override fun onFailed(code: Int) {
            isFirstLoad = false
        }

        override fun onException(exception: Throwable?) {
            isFirstLoad = false
        }
    }

    /**
     * 自定义异常处理器，捕获协程中的异常
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        // 打印异常堆栈，方便调试和排查
        throwable.printStackTrace()
    }

    /**
     * pendingMessages and the receive observer are created in any case, but every observer is
     * registered and the session's unread count cleared only when the client is logged in at this
     * moment; onDestroy unregisters under the same condition.
     */
    private fun registerMessageObservers() {
        pendingMessages = LinkedList<IMMessage>()
        messageObserver = Observer { messages ->
            NewImChatActivity.onReceiveMessages(this, messages)
        }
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

    /**
     * The floating view shows the opposite user's avatar and VIP mark when an avatar is known,
     * sits at the right edge 400 px from the top, and reopens this chat when tapped; onShown runs
     * right after the window is attached.
     */
    private fun showFloatingView(onShown: () -> Unit) {
        val floatingView = FloatingView(this, false)
        val avatar = oppositeUser?.user?.avatar
        if (avatar != null) {
            val isVip = oppositeUser?.user?.is_vip() == 1
            floatingView.bindUser(avatar, isVip)
        }
        val screenWidth = resources.displayMetrics.widthPixels
        val floatWindow = FloatWindow.getBuilder()
        floatingView.setOnClickListener { view -> NewImChatActivity.onFloatingClick(view) }
        floatWindow.setView(floatingView)
            .setDraggable(FloatAnimator())
            .setPosition(screenWidth - floatingView.measuredWidth, 400)
        FloatWindow.getFloatWindow().attach(this)
        onShown.invoke()
    }

    /**
     * Fetches the voice tips for the opposite user (id narrowed to Int) and shows them in a
     * VoiceTipDialog whose agree button is handled by CallVoiceAgreeClickListener; null data shows
     * nothing and failures are silent.
     */
    internal fun callVoice() {
        val userId = oppositeUser?.user?.id?.toInt() ?: return
        RetrofitClient().getApi().getKnownVoiceTips(userId, null)
            .compose(SchedulerTransformer())
            .compose(ProgressUtils.getInstance().loadingTransformer(this))
            .subscribe(object : BaseObserver<VoiceTipsBean>() {
                override fun onSuccess(data: VoiceTipsBean?) {
                    val dialog = VoiceTipDialog(data ?: return)
                    dialog.setOnAgreeClickListener(CallVoiceAgreeClickListener(this@NewImChatActivity))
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

    /**
     * Goes through runIfSendAllowed; once the send succeeds the message is appended and the whole
     * list redrawn.
     */
    internal fun sendImImage(path: String) {
        runIfSendAllowed {
            ImSendMsgUtils.instance
                .sendImageMessage(sessionId, path, { message ->
                    chatAdapter?.addMessage(NewImChatBean(message))
                    chatAdapter?.notifyDataSetChanged()
                }, { })
        }
    }

    /**
     * Stops the loop started by startImRcMarginTop.
     */
    internal fun cancelTimer() {
        imRcMarginJob?.cancel()
    }

    // Runs the send action while sending is allowed and updates the remaining-sends hint
    internal fun runIfSendAllowed(block: () -> Unit) {
        // A live host whose stream is on sends without any counting or hint update.
        if (hostLive && LiveManager.getInstance().isLiving()) {
            block()
            return
        }
        // During a call the input bar is made visible again and the send is not counted.
        if (isCall) {
            CommonUtils.show(findViewById<LinearLayout>(R.id.new_im_chat_bottom_parent))
            block()
            return
        }
        // callSeconds works as the remaining-send count here, so a send waits until it has arrived.
        // At zero the send is refused and the input bar is hidden.
        pendingSends?.let { it.add(block); return }
        // Example: with callSeconds 0 the send is dropped and the input bar hidden before anything
        // is sent.
        if (callSeconds <= 0) {
            CommonUtils.hide(findViewById<LinearLayout>(R.id.new_im_chat_bottom_parent))
            return
        }
        // The count is taken before the send runs, so the hint already shows the new value; with
        // callSeconds 1 it becomes 0, the hint shows 0, the send runs, and the block below hides
        // the input bar.
        callSeconds -= 1
        // A followed user gets a plain remaining count, otherwise the focus button is shown and
        // the hint also carries messageCount.
        if (isFollowed2) {
            CommonUtils.hide(findViewById<TextView>(R.id.im_chat_focus))
            findViewById<TextView>(R.id.im_chat_send_number_tv)
                .text = String.format(getString(R.string.im_send_msg_tip), callSeconds)
        } else {
            CommonUtils.show(findViewById<TextView>(R.id.im_chat_focus))
            findViewById<TextView>(R.id.im_chat_send_number_tv)
                .text = String.format(getString(R.string.im_send_msg_focus_tip), callSeconds, messageCount)
        }
        block()
        // Once the last send is used the bar is hidden and the hint switches to its exhausted
        // text; otherwise the bar is kept visible.
        if (callSeconds <= 0) {
            CommonUtils.hide(findViewById<LinearLayout>(R.id.new_im_chat_bottom_parent))
            if (isFollowed2) {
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

        /**
         * The activity is held weakly; a message that arrives after it has been collected is
         * ignored.
         */
        private val activityRef = WeakReference(activity)
        /**
         * Must be assigned before message 1 arrives, or reading the lateinit property throws.
         */
        lateinit var view: View

        override fun handleMessage(msg: Message) {
            if (activityRef.get() != null && msg.what == 1) {
                CommonUtils.show(view)
            }
        }
    }

    /**
     * Re-measures the app bar only while it is expanded, then scrolls to the newest row.
     */
    internal fun updateChatState() {
        if (isAppBarExpanded) {
            updateAppBarExpanded()
        }
        scrollToLatestMessage()
    }

    /**
     * 处理暂存的消息
     * 过滤当前会话消息，发送已读回执，更新列表并清空暂存消息
     */
    internal fun handleIncomingMessages() {
        var addSuccess = false

        // Each pass adds the queued messages of this session, sends a read receipt for each while
        // started and logged in, and then clears the whole queue, so messages of other sessions
        // are dropped; the loop ends once the queue is empty after clear.
        while (pendingMessages?.size != 0) {
            pendingMessages?.forEachIndexed { _, imMessage ->
                if (imMessage.sessionId == sessionId) {
                    if (!isStopped && NIMClient.getStatus() == StatusCode.LOGINED) {
                        // 发送已读回执
                        NIMClient.getService(MsgService::class.java)
                            .sendMessageReceipt(sessionId, imMessage)
                    }
                    chatAdapter?.addMessage(NewImChatBean(imMessage))
                    addSuccess = true
                }
            }

            // 数据正常更新后
            if (addSuccess) {
                chatAdapter?.notifyDataSetChanged()
                // 清除单聊消息未读数
                if (chatAdapter?.messages?.isNotEmpty() == true) {
                    // last with a predicate throws when nothing matches, so firstOrNull is checked
                    // first to make sure a received message exists; the unread count is then
                    // cleared for that message's sender.
                    val firstMessage =
                        chatAdapter?.messages?.firstOrNull { it.isReceivedMessage }
                    if (firstMessage != null) {
                        val lastMessage =
                            chatAdapter?.messages?.last { it.isReceivedMessage }
                        if (lastMessage != null) {
                            if (NIMClient.getStatus() == StatusCode.LOGINED) {
                                // 仍处于登录状态才能调用
                                NIMClient.getService(MsgService::class.java).clearUnreadCount(
                                    lastMessage.message?.fromAccount,
                                    SessionTypeEnum.P2P
                                )
                            }
                        }
                    }
                }
            }
            pendingMessages?.clear()
        }

        // Runs even when no message of this session arrived.
        updateChatState()
    }

    /**
     * Dismisses currentDialog only when its dialog is on screen.
     */
    private fun dismissTitleDialog() {
        if (currentDialog != null) {
            if (currentDialog?.dialog?.isShowing == true) {
                currentDialog?.dismiss()
            }
        }
    }

    /**
     * 关注/取关对方，成功后回调
     */
    private fun toggleFollow(onFollowed: () -> Unit) {
        // Sends 1 to grant the question-history authorization when not yet granted and 0 to
        // withdraw it. AskAuthCallback flips isFollowed on success, then runs onFollowed.
        oppositeUser?.user?.id?.toString()?.let { userId ->
            GsonApiHolder().getService().askAuthUrl(userId, if (!isFollowed) 1 else 0)
                .compose(
                    ActivityTransformer(this)
                )
                .compose(
                    ProgressUtils.getInstance().showProgress(this)
                )
                .subscribe(AskAuthCallback(onFollowed, this))
        }
    }

    /**
     * Copies the Agora SDK log into the app's external files folder as agora_<user
     * id>_<timestamp>.log, uploads it with QiNiuUtils, then sends the upload result as a text
     * message to the stored ServiceUserId account and deletes the copy.
     */
    private fun uploadAgoraVoiceLog() {
        val sdkLogPath = CommonUtils.getAgoraSdkLogPath()
        val originFile = File(sdkLogPath)
        if (originFile.isFile) {
            val formatTimestamp =
                CommonUtils.formatFileTimestamp(System.currentTimeMillis())

            val copyFile = File(
                ActivityManager.getInstance().getApplication().getExternalFilesDir(null)?.absolutePath +
                        File.separator +
                        "agora_" + userProfile?.user?.user_id + "_" + formatTimestamp + ".log"
            )
            // Kotlin copyTo without overwrite throws if the target file already exists.
            originFile.copyTo(copyFile)

            // One QiNiuUtils is created lazily and shared by all three log uploads.
            if (uploadUtils == null) {
                uploadUtils = QiNiuUtils(this)
            }
            uploadUtils?.uploadLog(
                copyFile.absolutePath,
                "agora_" + userProfile?.user?.user_id + "_" + formatTimestamp + ".log",
                {
                    var userId = ""
                    // userId is read from the callback; when it equals sessionId the message goes
                    // to sessionId, which is the same account.
                    SpHelper.getInstance().getString("ServiceUserId", "") {
                        userId = it as String
                    }
                    ImSendMsgUtils.instance.sendTextMessage(
                        if (sessionId != userId)
                            userId
                        else
                            sessionId, it,
                        { message -> chatAdapter?.addMessage(NewImChatBean(message)) },
                        { })
                    copyFile.delete()
                }) {
            }
        } else {
            ToastUtils.showToast("\u6ca1\u6709\u58f0\u7f51\u65e5\u5fd7\u6587\u4ef6")
        }
    }

    /**
     * Same steps as uploadAgoraVoiceLog, but for the RTM log and with the agora_rtm_ prefix.
     */
    private fun uploadAgoraRtmLog() {
        val sdkLogPath = CommonUtils.getAgoraRtmLogPath()
        val originFile = File(sdkLogPath)
        if (originFile.isFile) {
            val formatTimestamp =
                CommonUtils.formatFileTimestamp(System.currentTimeMillis())

            val copyFile = File(
                ActivityManager.getInstance().getApplication().getExternalFilesDir(null)?.absolutePath +
                        File.separator +
                        "agora_rtm_" + userProfile?.user?.user_id + "_" + formatTimestamp + ".log"
            )
            originFile.copyTo(copyFile)

            if (uploadUtils == null) {
                uploadUtils = QiNiuUtils(this)
            }
            uploadUtils?.uploadLog(
                copyFile.absolutePath,
                "agora_rtm_" + userProfile?.user?.user_id + "_" + formatTimestamp + ".log",
                {
                    var userId = ""
                    SpHelper.getInstance().getString("ServiceUserId", "") {
                        userId = it as String
                    }
                    ImSendMsgUtils.instance.sendTextMessage(
                        if (sessionId != userId)
                            userId
                        else
                            sessionId, it,
                        { message -> chatAdapter?.addMessage(NewImChatBean(message)) },
                        { })
                    copyFile.delete()
                }) {
            }
        } else {
            ToastUtils.showToast("\u6ca1\u6709\u58f0\u7f51\u65e5\u5fd7\u6587\u4ef6")
        }
    }

    /**
     * Same steps for the app's own voice log; the file name has no prefix and the remote name uses
     * the user id's toString form.
     */
    private fun uploadVoiceLog() {
        val sdkLogPath = CommonUtils.getVoiceLogPath()
        val originFile = File(sdkLogPath)
        if (originFile.isFile) {
            val formatTimestamp =
                CommonUtils.formatFileTimestamp(System.currentTimeMillis())

            val copyFile = File(
                ActivityManager.getInstance().getApplication().getExternalFilesDir(null)?.absolutePath +
                        File.separator +
                        userProfile?.user?.user_id + "_" + formatTimestamp + ".log"
            )
            originFile.copyTo(copyFile)

            if (uploadUtils == null) {
                uploadUtils = QiNiuUtils(this)
            }
            uploadUtils?.uploadLog(
                copyFile.absolutePath,
                userProfile?.user?.user_id.toString() + "_" + formatTimestamp + ".log",
                {
                    var userId = ""
                    SpHelper.getInstance().getString("ServiceUserId", "") {
                        userId = it as String
                    }
                    ImSendMsgUtils.instance.sendTextMessage(
                        if (sessionId != userId)
                            userId
                        else
                            sessionId, it,
                        { message -> chatAdapter?.addMessage(NewImChatBean(message)) },
                        { })
                    copyFile.delete()
                }) {
            }
        } else {
            ToastUtils.showToast("\u6ca1\u6709\u65e5\u5fd7\u6587\u4ef6")
        }
    }

    /**
     * Unblocking happens at once without a dialog and clears both the server blacklist and the IM
     * blacklist; blocking asks for confirmation first and only calls the server. In both cases
     * status 0 updates the local flag and any message text is toasted.
     */
    private fun toggleBlockUser() {
        if (oppositeUser?.isBlack() == true) {
            oppositeUser?.user?.id?.let {
                GsonApiHolder().getService().deleteBlackUser(it)
                    .compose(
                        ActivityTransformer(this)
                    )
                    .compose(
                        ProgressUtils.getInstance().showProgress(this)
                    )
                    .subscribe(object : BaseObserver<SetBlackUserBean>() {
                        override fun onStart() {
                        }

                        override fun onSuccess(t: SetBlackUserBean?) {
                            if (t?.status == 0) oppositeUser?.setBlack(false)
                            t?.msg?.let { ToastUtils.showToast(it) }
                        }

                        override fun onFailure(e: Throwable) {
                        }
                    })

                // The IM blacklist removal runs alongside the server call, independent of its
                // result, and its callbacks ignore the outcome.
                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                    NIMClient.getService(FriendService::class.java)
                        .removeFromBlackList(sessionId).setCallback(object : RequestCallback<Void> {
                            override fun onSuccess(param: Void?) {
                            }

                            override fun onFailed(code: Int) {
                            }

                            override fun onException(exception: Throwable?) {
                            }
                        })
                }
            } ?: ToastUtils.showToast("ID为空")
            return
        }

        // Runs only when the confirm button of the dialog below is pressed.
        val blockUser: () -> Unit = {
            oppositeUser?.user?.id?.let {
                GsonApiHolder().getService().setBlackUser(it)
                    .compose(
                        ActivityTransformer(this)
                    )
                    .compose(
                        ProgressUtils.getInstance().showProgress(this)
                    )
                    .subscribe(object : BaseObserver<SetBlackUserBean>() {
                        override fun onStart() {
                        }

                        override fun onSuccess(t: SetBlackUserBean?) {
                            if (t?.status == 0) oppositeUser?.setBlack(true)
                            t?.msg?.let { ToastUtils.showToast(it) }
                        }

                        override fun onFailure(e: Throwable) {
                        }
                    })
            } ?: ToastUtils.showToast("ID为空")
        }

        showConfirmDialog(
            "拉黑确认",
            "拉黑后，对方将无法给你发送消息。",
            "取消",
            "拉黑",
            { },
            blockUser
        )
    }

    /**
     * 更新快捷按钮配置
     */
    private suspend fun setFastButtons(fastButtonList: List<FastButton>) {
        // An empty list hides the button row on the calling thread; otherwise the row is shown on
        // the main dispatcher.
        if (fastButtonList.isEmpty()) {
            CommonUtils.hide(findViewCached(R.id.im_fast_button_rc) as RecyclerView)
            return
        }

        withContext(Dispatchers.Main + exceptionHandler) {
            CommonUtils.show(findViewCached(R.id.im_fast_button_rc) as RecyclerView)
        }
    }

    private fun setHeaderSelected(selected: Boolean) {
        // 设置文字颜色和状态
        (findViewCached(R.id.im_chat_back) as ImageView).isSelected = selected
        // Text colour, back icon and more icon follow the selected state used while the header is
        // fully expanded.
        val userBackNameColor = if (selected)
            ContextCompat.getColor(this, 2131100402)
        else
            ContextCompat.getColor(this, 2131099692)

        (findViewCached(R.id.im_chat_back_user_name) as TextView).setTextColor(userBackNameColor)
        (findViewCached(R.id.im_chat_more) as ImageView).isSelected = selected

        // With a gift entry the small photo is hidden and the name centred; otherwise the photo is
        // shown and the name centred vertically only.
        when {
            hasGiftEntry -> {
                CommonUtils.hide(findViewCached(R.id.im_user_photo) as RImageView)
                (findViewCached(R.id.im_chat_back_user_name) as TextView).gravity = Gravity.CENTER
            }
            else -> {
                CommonUtils.show(findViewCached(R.id.im_user_photo) as RImageView)
                (findViewCached(R.id.im_chat_back_user_name) as TextView).gravity = Gravity.CENTER_VERTICAL
            }
        }
    }

    /**
     * 创建倒计时，结束时回调
     */
    private fun startCountDown(millisInFuture: Long, onFinish: () -> Unit) {
        // Ticks every second but only the finish is handled; the timer is created without
        // starting, so the caller must call start, as showVoiceTip does.
        countDownTimer = object : CountDownTimer(millisInFuture, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                onFinish.invoke()
            }
        }
    }

    private var isLoadingHistory: Boolean = false
    private var isVoiceCalling: Boolean = false
    private var voiceCallHandler: VoiceCallHandler? = null
    private var isKeyboardVisible: Boolean = false
    private var isRecording: Boolean = false
    private var isAtBottom: Boolean = false
    /**
     * True until the first history result is handled or a history request fails.
     */
    private var isFirstLoad: Boolean = true

    /**
     * Maps a network-quality tag to a background: 0, 7 and 8 hide the badge, 1 and 2 use the noble
     * shape, 3 and 4 the VIP shape, 5 and 6 the charm shape; any other value leaves the badge as
     * it was. Example: tag 4 shows the parent with the VIP shape.
     */
    private fun applyTagBackground(
        view: ImageView,
        parent: ViewGroup,
        tag: Int
    ): ImageView {
        when (tag) {
            0, 7, 8 -> CommonUtils.hide(parent) // 隐藏
            1, 2 -> {
                CommonUtils.show(parent)
                view.background = CommonUtils.getDrawable(R.drawable.shape_tags_noble)
            }

            3, 4 -> {
                CommonUtils.show(parent)
                view.background = CommonUtils.getDrawable(R.drawable.shape_tags_vip)
            }

            5, 6 -> {
                CommonUtils.show(parent)
                view.background = CommonUtils.getDrawable(R.drawable.shape_tags_charm)
            }
        }
        return view
    }

    /**
     * Asks the voice manager to update the user's voice time; the payment observers call it when a
     * channel is already open.
     */
    internal fun stopVoicePlayback() {
        ImChatVoiceManager.getInstance().updateUserVoiceTime()
    }

    /**
     * The call panel follows the call manager, without asking the server: shown while this chat's
     * call is in its channel, gone once the call has left it.
     */
    internal fun refreshVoiceState() {
        // Example: in a channel for this session while the panel is hidden gives inCall true
        // against isBlocked false, so the panel is shown; when both already agree nothing changes.
        val inCall = ImChatVoiceManager.isInChannel() && sessionId == ImChatVoiceManager.sessionId
        if (inCall != isBlocked) setVoiceConnectVisible(inCall)
    }

    /**
     * 在 tips 视图绘制前，按 tips 区域的高度设置消息列表的顶部间距，
     * 避免消息被 tips 遮挡。监听只触发一次。
     */
    internal fun alignRecyclerTopMargin() {
        // Called every 10 ms by startImRcMarginTop; each call adds one listener that removes
        // itself after a single pre-draw.
        findViewById<LinearLayout>(R.id.tips_parent_view).viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val layoutParams =
                    findViewById<RecyclerView>(R.id.new_im_chat_rc).layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = findViewById<LinearLayout>(R.id.tips_parent_view).height
                findViewById<RecyclerView>(R.id.new_im_chat_rc).layoutParams = layoutParams
                findViewById<LinearLayout>(R.id.tips_parent_view).viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    /**
     * 将聊天列表滚动到最新一条消息位置，确保展示最新内容。
     */
    internal fun scrollToLatestMessage() {
        val rc = findViewById<RecyclerView>(R.id.new_im_chat_rc)
        chatAdapter?.messages?.let { rc.scrollToPosition(it.size - 1) }
    }

    /**
     * 展示头部天赋信息列表。
     *
     * 遍历 [items]，前 4 条依次填充到对应的 TextView 中，
     * 数值为 "0" 或 "-1" 时显示占位内容，名称直接显示。
     *
     * @param items 天赋数据列表，每项包含 name（名称）、count（数值）、unit（单位）
     */
    internal fun showTalentItems(items: List<OppositeUserData>) {
        // Only the first four items fill slots; extra items are skipped and slots without an item
        // keep their previous text.
        for ((index, item) in items.withIndex()) {
            var formatCount = CommonUtils.formatNumber(item.count)
            if (formatCount == "0" || formatCount == "-1") {
                formatCount = ""
            }
            when (index) {
                0 -> {
                    if (formatCount.isEmpty()) {
                        findViewById<TextView>(R.id.chat_talent_content_1).text = Utils.createIconSpan()
                    } else {
                        findViewById<TextView>(R.id.chat_talent_content_1)?.text =
                            Utils.buildStyledText(
                                this@NewImChatActivity,
                                formatCount,
                                item.unit
                            )
                    }
                    findViewById<TextView>(R.id.chat_talent_unit_1)?.text = item.name // 这里仅显示名称
                }

                1 -> {
                    if (formatCount.isEmpty()) {
                        findViewById<TextView>(R.id.chat_talent_content_2).text = Utils.createIconSpan()
                    } else {
                        findViewById<TextView>(R.id.chat_talent_content_2)?.text =
                            Utils.buildStyledText(
                                this@NewImChatActivity,
                                formatCount,
                                item.unit
                            )
                    }
                    findViewById<TextView>(R.id.chat_talent_unit_2)?.text = item.name // 这里仅显示名称
                }

                2 -> {
                    if (formatCount.isEmpty()) {
                        findViewById<TextView>(R.id.chat_talent_content_3).text = Utils.createIconSpan()
                    } else {
                        findViewById<TextView>(R.id.chat_talent_content_3)?.text =
                            Utils.buildStyledText(
                                this@NewImChatActivity,
                                formatCount,
                                item.unit
                            )
                    }
                    findViewById<TextView>(R.id.chat_talent_unit_3)?.text = item.name // 这里仅显示名称
                }

                3 -> {
                    if (formatCount.isEmpty()) {
                        findViewById<TextView>(R.id.chat_talent_content_4).text = Utils.createIconSpan()
                    } else {
                        findViewById<TextView>(R.id.chat_talent_content_4)?.text =
                            Utils.buildStyledText(
                                this@NewImChatActivity,
                                formatCount,
                                item.unit
                            )
                    }
                    findViewById<TextView>(R.id.chat_talent_unit_4)?.text = item.name // 这里仅显示名称
                }
            }
        }
    }

    /**
     * 获取当前系统的日期字符串，格式为 `yyyy-MM-dd`，基于默认时区。
     *
     * @return 当前日期的字符串表示
     */
    internal fun getCurrentDateString(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = Date()
        return sdf.format(date)
    }

    /**
     * 延迟一段时间后展开 tips 文本。
     */
    internal fun setTipsExpend() {
        // Launched in lifecycleScope, so the delayed expand is cancelled with the activity.
        lifecycleScope.launch(Dispatchers.Main + exceptionHandler) {
            delay(1500) // 延迟 1500 毫秒
            findViewById<ExpandableTextView>(R.id.im_tips_tv).expand() // 调用展开方法
        }
    }

    /**
     * 在 IO 线程请求接口获取聊天发送消息数量，成功后回到主线程更新 UI。
     *
     * - IO 线程：创建服务并发起 getChatSendNumber 请求，获得发送数量。
     * - 主线程：接口成功后更新发送消息计数。
     */
    internal suspend fun getSendMessageCount() {
        withContext(Dispatchers.IO + exceptionHandler) {
            // A call on in this chat, or the one it was opened to take, keeps isCall; otherwise
            // it is cleared and the count below sets it again for a free chat.
            if (!intent.getBooleanExtra("isCall", false) &&
                !(ImChatVoiceManager.isInChannel() && sessionId == ImChatVoiceManager.sessionId)) isCall = false
            val apiService = GsonApiHolder().getService()
            // Any reset above has already run by this point, so it stays applied even when
            // there is no opposite user id and the request is skipped.
            val userId = oppositeUser?.user?.id ?: return@withContext
            // A failing request throws out of this function to its caller: the exception handler
            // added to withContext does not catch exceptions thrown inside it.
            val response = apiService.getChatSendNumber(userId)
            // The response is applied on the main dispatcher, and this function returns only after
            // that update has run.
            withContext(Dispatchers.Main) {
                updateSendMessageCount(response, this@NewImChatActivity)
            }
        }
    }

    /**
     * 调整 tips 容器的顶部外边距，用于动态控制与其他元素的间距。
     *
     * 仅当目标 topMargin 与当前值不同时才更新布局，避免无意义的重新布局。
     *
     * @param topMargin 需要设置的顶部外边距（单位：px）
     */
    internal fun setTipsTopMargin(topMargin: Int) {
        // 监听 tips_parent_view 的预绘制事件，确保拿到有效的宽高信息
        findViewById<LinearLayout>(R.id.tips_parent_view).viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val layoutParams =
                    findViewById<LinearLayout>(R.id.tips_parent_view).layoutParams as ViewGroup.MarginLayoutParams
                if (layoutParams.topMargin != topMargin) {
                    layoutParams.topMargin = topMargin
                    findViewById<LinearLayout>(R.id.tips_parent_view).layoutParams = layoutParams
                }
                findViewById<LinearLayout>(R.id.tips_parent_view).viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    /**
     * 在主线程中将 tips 文本列表填充到 tips 视图。
     */
    private suspend fun setTipsView(tipsList: List<String>) {
        withContext(Dispatchers.Main + exceptionHandler) {
            NewImChatSetTipsView(tipsList, this@NewImChatActivity)()
        }
    }

    /**
     * 在 IO 线程请求对方用户的打赏信息，成功后回到主线程更新 UI。
     */
    private fun getUserReward() {
        // The reward is the opposite user's: asked once that user has loaded (initTalentUserData).
        val userId = oppositeUser?.user?.id ?: return
        // Also called from onResume, where it returns at once until the opposite user has loaded.
        lifecycleScope.launch(Dispatchers.IO + exceptionHandler) {
            val reward = GsonApiHolder().getService().getUserRewardSp(
                userId = userId.toString(), source = "im"
            )
            withContext(Dispatchers.Main) {
                bindUserReward(reward)
            }
        }
    }

    /**
     * 更新 AppBar 的展开状态。根据 RecyclerView 的内容高度和屏幕高度判断：
     * - 若内容高度超过可用空间，则收起 AppBarLayout
     * - 否则保持展开
     */
    private fun updateAppBarExpanded() {
        // Example: screen 2000 px, tips at top 300 with height 100 and a bottom bar of 200 leave
        // 1400 px; a scroll range of 1500 collapses the app bar and 1200 keeps it expanded.
        findViewById<RecyclerView>(R.id.new_im_chat_rc).viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // 获取 RecyclerView 垂直方向的实际内容高度
                val scrollRange = findViewById<RecyclerView>(R.id.new_im_chat_rc).computeVerticalScrollRange()

                // 获取屏幕总高度
                val screenHeight = resources.displayMetrics.heightPixels

                // 判断当前内容是否超过屏幕可显示区域
                val shouldCollapse =
                    scrollRange > (screenHeight - findViewById<LinearLayout>(R.id.tips_parent_view).top - findViewById<LinearLayout>(R.id.tips_parent_view).height - findViewById<LinearLayout>(R.id.new_im_chat_bottom_parent).height)

                // 更新 AppBar 展开状态（true 表示展开，false 表示收起）
                findViewById<AppBarLayout>(R.id.im_chat_appbar).setExpanded(!shouldCollapse, true)
                // 移除监听器，避免重复调用
                findViewById<RecyclerView>(R.id.new_im_chat_rc).viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    /**
     * 打开来自会话的直播间链接，使用统一的 [UriJumper] 解析并跳转。
     */
    internal fun launchLiveRoom() {
        // Without a live URI nothing happens; otherwise the URI is opened and this chat is closed.
        if (oppositeUser?.chat?.live_uri.isNullOrEmpty()) return
        UriJumper(oppositeUser?.chat?.live_uri, pageTag).handleUri()
        finish()
    }

    private var count = 0
    private var isReady = false
    private var isBusy = false

    private var messageList = LinkedList<IMMessage>()

    private var isPaused = false

    /**
     * 刷新两个用户的头像和VIP标识
     */
    internal fun refreshAvatarsAndVip() {
        // 对方用户的头像
        findViewById<CircleImageView>(R.id.im_chat_voice_user_phone)?.let {
            val avatar = oppositeUser?.user?.avatar ?: ""
            ImageLoaderUtils.loadPlainImage(it, avatar)
        }

        // 用户资料中的头像
        findViewById<CircleImageView>(R.id.im_chat_voice_opposite_user_phone)?.let {
            val avatar = userProfile?.user?.avatar ?: ""
            ImageLoaderUtils.loadPlainImage(it, avatar)
        }


        // 对方用户的VIP标识
        if (oppositeUser?.user?.is_vip == 1) {
            CommonUtils.show(findViewById(R.id.my_vip_iv))
        } else {
            CommonUtils.hide(findViewById(R.id.my_vip_iv))
        }

        // 用户资料的VIP标识
        if (userProfile?.user?.is_vip == 1) {
            CommonUtils.show(findViewById(R.id.other_vip_iv))
        } else {
            CommonUtils.hide(findViewById(R.id.other_vip_iv))
        }

    }

    /**
     * Opens the balance page for the opposite user with the given recharge config.
     */
    internal fun showRechargeBalance(data: RechargeConfigBean) {
        BalanceNotActivity.start(this@NewImChatActivity, oppositeUser?.user?.id, data)
    }

    /**
     * 设置麦克风的开关
     */
    private fun setVoiceMicrophone(isVoiceOpen: Boolean) {
        // The result of muting is handled by NewImChatVoiceMicrophoneCallback with the requested
        // state.
        ImChatVoiceManager.getInstance().muteLocalAudio(isVoiceOpen,NewImChatVoiceMicrophoneCallback(isVoiceOpen,this))
    }

    /**
     * 清空更多话语区域的子视图
     */
    private fun clearMoreWordsView(){
        if (findViewById<ConstraintLayout>(R.id.im_more_words_view_parent).childCount > 0) {
            findViewById<ConstraintLayout>(R.id.im_more_words_view_parent).removeAllViews()
        }
    }

    /**
     * 设置扬声器开关
     */
    private fun setVoiceSpeaker(isSpeaker: Boolean){
        // Updates the speaker icon and label first, then asks the voice manager to switch the
        // audio route.
        if (isSpeaker) {
            findViewById<ImageView>(R.id.im_chat_voice_speaker).setSelected(true)
            findViewById<TextView>(R.id.im_chat_voice_speaker_tv).text = CommonUtils.getActivityString(2131820797)
        } else {
            findViewById<ImageView>(R.id.im_chat_voice_speaker).setSelected(false)
            findViewById<TextView>(R.id.im_chat_voice_speaker_tv).text = CommonUtils.getActivityString(2131820796)
        }
        ImChatVoiceManager.getInstance().enableSpeakerphone(isSpeaker,NewImChatVoiceSpeakerCallback)
    }

    /**
     * 获取回答提问列表可见权限
     */
    private fun checkAnswerPermission(success: () -> Unit) {
        // Fetches the first page (0) of the opposite user's answer history as a permission check:
        // any failure is taken as missing authorization and shows the explanation dialog, while a
        // non-null result runs success and a null one does nothing.
        val userId = oppositeUser?.user?.id?.toInt() ?: return
        GsonApiHolder().service.getMyAnswerHistory(userId.toString(), 0)
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<AnswerListBean?>() {
                override fun onFailure(e: Throwable) {
                    BaseTitleDialog(
                        "需要授权",
                        "请提示用户从右上角打开“授权查看提问记录”开关，方可查看。",
                        null,
                        "确定",
                        null,
                        DismissDialogCallback
                    ).show(supportFragmentManager, "")
                }

                override fun onSuccess(data: AnswerListBean?) {
                    if (data != null) success()
                }

                override fun onFinish() {}
            })
    }

    /**
     * 显示取消弹窗（可配置标题、内容、左/右按钮文字，回调）
     */
    private fun showConfirmDialog(
        title: String,
        content: String = "",
        cancelText: String,
        confirmText: String,
        onCancel: () -> Unit,
        onConfirm: () -> Unit
    ) {
        // Both buttons are wrapped so the given callbacks run when the dialog's buttons are
        // pressed.
        BaseTitleDialog(title, content, cancelText, confirmText,NewImChatCancelDialogCancel(onCancel), NewImChatCancelDialogConfirm(onConfirm))
            .show(supportFragmentManager, "")
    }

    // 取得对方备注名后打开语音通话页
    internal fun initCallVoiceDialog(contentBean: VoiceChannelBean){
        // Inside the remark-name callback a missing session, own user id or opposite id stops
        // before the call page opens; the remark name falls back to the opposite nickname.
        UserRemarkUtils.getInstance().loadRemarkNameById(oppositeUser?.user?.id) { remarkName ->
            val sessionId = sessionId ?: return@loadRemarkNameById
            val userId = userProfile?.user?.user_id ?: return@loadRemarkNameById
            val oppositeUserId = oppositeUser?.user?.id?.toString() ?: return@loadRemarkNameById
            ImChatCallVoiceActivity.startCall(
                this,
                userId,
                oppositeUserId,
                sessionId,
                userProfile?.user?.nickname,
                userProfile?.user?.avatar,
                remarkName ?: oppositeUser?.user?.nickname,
                oppositeUser?.user?.avatar,
                contentBean,
                userProfile?.user?.is_vip ?: 0,
            )
        }
    }

    /**
     * Without an anchor an empty message stamped with the current time stands for the newest end,
     * so the first page is the latest history; paging passes the top row. The request asks for at
     * most 20 messages and reports to historyCallback, and nothing is asked while logged out,
     * which keeps isFirstLoad true.
     */
    fun loadMessageHistory(message: NewImChatBean? = null) {
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            return
        }
        val anchor = message?.message ?: MessageBuilder.createEmptyMessage(
            sessionId,
            SessionTypeEnum.P2P,
            System.currentTimeMillis(),
        )
        NIMClient.getService(MsgService::class.java)
            .pullMessageHistory(anchor, 20, true, false)
            .setCallback(historyCallback)
    }

    /**
     * 更新底部输入栏显隐。
     */
    internal fun updateSendBarVisibility() {
        // Cases are checked in order: no gift entry hides the bar, a live host with the voice
        // timer running hides it, and neither live nor timer shows it; other combinations leave it
        // unchanged, for example a host with the timer stopped.
        when {
            !hasGiftEntry -> CommonUtils.hide(findViewById<ConstraintLayout>(R.id.im_chat_send_parent))
            hostLive && LiveManager.getInstance().isVoiceTimerRunning() -> CommonUtils.hide(findViewById<ConstraintLayout>(R.id.im_chat_send_parent))
            !hostLive && !LiveManager.getInstance().isVoiceTimerRunning() -> CommonUtils.show(findViewById<ConstraintLayout>(R.id.im_chat_send_parent))
        }
    }

    /**
     * 绑定会话页图标点击事件。
     */
    private fun bindCallButtons() {
        // Both star icons, in the chat header and in the call panel, show and toggle the same
        // friend state for this session; nothing is bound while logged out.
        val session = sessionId ?: return
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            return
        }
        val nimClientManager = NimClientManager.getInstance()
        CommonUtils.show(findViewById(R.id.im_chat_start))
        findViewById<ImageView>(R.id.im_chat_start).setSelected(nimClientManager.isFriend(session))

        CommonUtils.show(findViewById(R.id.im_chat_voice_start))
        findViewById<ImageView>(R.id.im_chat_voice_start).setSelected(nimClientManager.isFriend(session))
        findViewById<ImageView>(R.id.im_chat_start)?.setOnClickListener { view ->
            toggleStarFriend(nimClientManager, session)
        }
        findViewById<ImageView>(R.id.im_chat_voice_start)?.setOnClickListener { view ->
            toggleStarFriend(nimClientManager, session)
        }
    }

    /**
     * Rebuilds the panel list in a fixed order: photo and camera, then the words entry without a
     * gift entry or the gift entry with one, then the given fast buttons. Clicks are dispatched by
     * type, and any other type opens the entry's URI.
     */
    internal fun initIsTeacherShowMore(fastButtons: List<OppositeUserArea>?) {
        moreAdapter?.data?.clear()
        extraAreas?.let { moreAdapter?.data?.addAll(it) }
        if (!hasGiftEntry) {
            moreAdapter?.data?.add(OppositeUserArea(src = R.drawable.icon_chat_more_send_words, name = CommonUtils.getActivityString(R.string.im_more_words), type = "words"))
        } else {
            moreAdapter?.data?.add(OppositeUserArea(src = 2131231090, name = CommonUtils.getActivityString(2131820804), type = "gift"))
        }
        if (!fastButtons.isNullOrEmpty()) {
            moreAdapter?.data?.addAll(fastButtons)
        }
        moreAdapter?.notifyDataSetChanged()
        moreAdapter?.setMoreClickListener { clickedArea ->
            when (clickedArea.type) {
                "camera" -> showAlbumSelector(true)
                "gift" -> {
                    val intent = Intent(this, LiveGiftBottomActivity::class.java)
                    intent.putExtra("position", "im")
                    val livePreEntity = LivePreEntity()
                    val userId = oppositeUser?.user?.id ?: return@setMoreClickListener
                    // The gift sheet receives the opposite user id in the entity's count field; a
                    // null id opens nothing.
                    livePreEntity.count = userId
                    intent.putExtra("liveEntity", livePreEntity)
                    startActivity(intent)
                }
                "photo" -> showAlbumSelector(false)
                "words" -> {
                    // The words entry toggles: a second tap removes the view and shows the tips
                    // again. The words view is built once and reused, and each chosen phrase is
                    // sent through runIfSendAllowed.
                    if (findViewById<ConstraintLayout>(R.id.im_more_words_view_parent).childCount > 0) {
                        findViewById<ConstraintLayout>(R.id.im_more_words_view_parent).removeAllViews()
                        CommonUtils.show(findViewById(R.id.tips_parent_view))
                    } else {
                        CommonUtils.hide(findViewById(R.id.tips_parent_view))
                        if (moreWordsView == null) {
                            moreWordsView = ImMoreWordsView(this)
                            moreWordsView?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            moreWordsView?.initViews()
                        }
                        findViewById<ConstraintLayout>(R.id.im_more_words_view_parent).addView(moreWordsView)
                        moreWordsView?.setWordsClick { words ->
                                runIfSendAllowed { ImSendMsgUtils.instance.sendTextMessage(sessionId, words, AddMessageAndRefreshAction(this), {}) }
                        }
                        moreWordsView?.setWordsCloseClick {
                            run {
                                findViewById<ConstraintLayout>(R.id.im_more_words_view_parent).removeAllViews()
                                CommonUtils.show(findViewById(R.id.tips_parent_view))
                            }
                        }
                    }
                }
                else -> UriJumper(clickedArea.uri, pageTag).handleUri()
            }
        }

    }

    private fun initTalentUserData() {
        // Runs on the IO dispatcher. A failed load leaves earlier state unchanged; the handler reports
        // it and lets the waiting sends go on to the count check, which refuses them if no count came.
        lifecycleScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ ->
            runOnUiThread {
                ToastUtils.showToast("网络错误，请重试")
                pendingSends?.also { pendingSends = null }?.forEach { runIfSendAllowed(it) }
            }
        }) {
            val apiService = GsonApiHolder().service
            val sessionId = sessionId ?: return@launch
            // A missing session or a null user ends the load without touching earlier state.
            val oppositeUser = apiService.getUserByAccid(sessionId) ?: return@launch
            this@NewImChatActivity.oppositeUser = oppositeUser
            // Called after oppositeUser is assigned, since getUserReward returns early without it.
            getUserReward()
            isFollowed2 = oppositeUser.is_follow == 1
            hasGiftEntry = oppositeUser.chat != null
            isFollowed = oppositeUser.chat?.ask_authorization_status == 1
            // The locally stored entry for this user supplies the nickname passed to
            // bindTalentUser.
            val entity =
                LyRoomDatabase.getInstance()?.dao()?.findByUserId(oppositeUser.user?.id ?: 0)
            oppositeUser.user?.id?.let { chatAdapter?.setTalentUserId(it) }
            chatAdapter?.setTalentDetailEnabled(hasGiftEntry)
            withContext(Dispatchers.Main) {
                bindTalentUser(entity?.nickname, oppositeUser)
            }
            // Awaited here, so the remaining-send count is in place before the queued sends below
            // are released.
            getSendMessageCount()
            withContext(Dispatchers.Main) {
                loadTalentTips(oppositeUser)
            }
            // Posted in order after the count: history first, then the queued sends go through
            // runIfSendAllowed with the count now known, then the star buttons are bound.
            runOnUiThread { loadMessageHistory() }
            runOnUiThread { pendingSends?.also { pendingSends = null }?.forEach { runIfSendAllowed(it) } }
            runOnUiThread { bindCallButtons() }
            if (hasGiftEntry) {
                findViewById<TextView>(R.id.im_chat_voice_wallet_text).text = getString(R.string.title_balance)
            } else {
                findViewById<TextView>(R.id.im_chat_voice_wallet_text).text = getString(R.string.title_my_voice)
            }
        }
    }

    private fun initUserProFileData() {
        // Failures are ignored, so userProfile stays null and steps needing the own user id, such
        // as starting a call, return early.
        GsonApiHolder().service.getUserProfile().compose(ActivityTransformer(this@NewImChatActivity)).compose(ProgressUtils.getInstance().applyProgress(this@NewImChatActivity)).subscribe(object : BaseObserver<UserProFileBean?>() {
            override fun onSuccess(data: UserProFileBean?) {
                userProfile = data
                // The invitation is accepted only when the chat was opened to take a call (isCall).
                // The avatars are refreshed on every successful load.
                if (isCall) {
                    userProfile?.user?.user_id?.toInt()?.let {
                        ImChatVoiceManager.getInstance().acceptInvitation(it, CallAcceptResultToast)
                    }
                }
                refreshAvatarsAndVip()
            }

            override fun onFailure(e: Throwable) = Unit

            override fun onFinish() {}
        })
    }

    /**
     * Opens the balance page only when the current channel bean carries a recharge config, using
     * the bean's msg as the message.
     */
    private fun initRechargeConfig() {
        val rechargeConfigBean: RechargeConfigBean? = ImChatVoiceManager.getChannelBean()?.recharge_config?.let {
            RechargeConfigBean(
                ImChatVoiceManager.getChannelBean()?.msg,
                it
            )
        }
        if (rechargeConfigBean != null) {
            showRechargeBalance(rechargeConfigBean)
        }
    }

    private var voiceVisible: Boolean = false
    private var isVoiceMode: Boolean = false
    private var followed: Boolean = false
    private var toastShow = true

    /**
     * Wires the list adapter, the input field, the keyboard watcher, the buttons, paging on scroll
     * and the app bar listener, and ends by collapsing the app bar.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        findViewById<ImageView>(R.id.im_chat_voice_img).setSelected(true)
        // Avatar clicks in the list are blocked in blacklist mode.
        this.chatAdapter = ImChatAdapter(this, this.pageTag).apply {
            setAvatarClickBlocked(this@NewImChatActivity.isBlacklistMode)
        }
        findViewById<RecyclerView>(R.id.new_im_chat_rc).setAdapter(this.chatAdapter)
        findViewById<RecyclerView>(R.id.new_im_chat_rc).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER)
        findViewById<RecyclerView>(R.id.new_im_chat_rc)
            .addItemDecoration(SpaceItemDecoration(DimensionUtils.dpToPx(50f)))
        this.chatAdapter?.setOnVoiceClickListener(this.onImVoiceClick())
        this.chatAdapter?.setOnItemClickListener(object : ImChatAdapter.ItemClickListener {
            override fun onItemClick() {
                this@NewImChatActivity.checkAnswerPermission(OpenAnswerHistoryAction(this@NewImChatActivity))
            }
        })
        // The send button is shown only while the trimmed text is not empty.
        findViewById<EditText>(R.id.im_chat_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.im_chat_edit).getText().toString().trim()
                        .isEmpty()
                ) {
                    CommonUtils.hide(findViewById<TextView>(R.id.im_chat_send_tv))
                } else {
                    CommonUtils.show(findViewById<TextView>(R.id.im_chat_send_tv))
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        val keyboardWatcher = KeyboardWatcher()
        keyboardWatcher.attachToActivity(this)
        keyboardWatcher.attachToView(findViewById<EditText>(R.id.im_chat_edit))
        // An opening keyboard closes the more panel, scrolls to the end and collapses the app bar;
        // a closing keyboard hides the send button and re-runs updateChatState.
        keyboardWatcher.setListener(object : KeyboardWatcher.KeyboardListener {
            override fun onVisibilityChanged(isVisible: Boolean) {
                if (isVisible) {
                    if (findViewById<EditText>(R.id.im_chat_edit).getText().toString().trim()
                            .isNotEmpty()
                    ) {
                        CommonUtils.show(findViewById<TextView>(R.id.im_chat_send_tv))
                    } else {
                        CommonUtils.hide(findViewById<TextView>(R.id.im_chat_send_tv))
                    }
                    CommonUtils.hide(findViewById<ConstraintLayout>(R.id.im_chat_more_parent))
                    this@NewImChatActivity.scrollToLatestMessage()
                    this@NewImChatActivity.findViewById<AppBarLayout>(R.id.im_chat_appbar)
                        .setExpanded(false, true)
                } else {
                    CommonUtils.hide(findViewById<TextView>(R.id.im_chat_send_tv))
                    this@NewImChatActivity.updateChatState()
                }
            }
        })

        findViewById<EditText>(R.id.im_chat_edit).setOnClickListener {
            if (findViewById<EditText>(R.id.im_chat_edit).getText().toString().trim()
                    .isNotEmpty()
            ) {
                CommonUtils.show(findViewById<TextView>(R.id.im_chat_send_tv))
            } else {
                CommonUtils.hide(findViewById<TextView>(R.id.im_chat_send_tv))
            }
            CommonUtils.hide(findViewById<ConstraintLayout>(R.id.im_chat_more_parent))
            this.scrollToLatestMessage()
        }
        findViewById<TextView>(R.id.im_chat_send_tv)
            ?.setOnClickListener {
                // The text is read when the action runs, so a send queued in pendingSends sends
                // whatever is in the field at that moment and then clears it.
                val run = object : () -> Unit {
                    override fun invoke() {
                        val sessionId = this@NewImChatActivity.sessionId
                        ImSendMsgUtils.instance.sendTextMessage(sessionId, this@NewImChatActivity.findViewById<EditText>(R.id.im_chat_edit).getText().toString(), AddMessageAndRefreshAction(this@NewImChatActivity), {})
                        this@NewImChatActivity.findViewById<EditText>(R.id.im_chat_edit).setText("")
                    }
                }

                runIfSendAllowed(run)
            }
        findViewById<ImageView>(R.id.im_chat_face_icon).setOnClickListener { view -> onFaceIconClick(view) }
        findViewById<ImageView>(R.id.im_chat_other_icon).setOnClickListener { view: View? ->
            SoftKeyBoardUtils.getInstance().hideKeyboard(this@NewImChatActivity, this@NewImChatActivity.findViewById<EditText>(
                R.id.im_chat_edit))
            // This button toggles the panel: a second tap hides it instead
            // of showing it again.
            if(this@NewImChatActivity.findViewById<ConstraintLayout>(R.id.im_chat_more_parent).visibility == View.VISIBLE) {
                CommonUtils.hide(this@NewImChatActivity.findViewById<ConstraintLayout>(R.id.im_chat_more_parent))
            } else {
                // The panel is shown 350 ms later through the handler, after the keyboard hide
                // request above.
                this@NewImChatActivity.handler?.view = this@NewImChatActivity.findViewById<ConstraintLayout>(R.id.im_chat_more_parent)
                this@NewImChatActivity.handler?.postDelayed({
                    sendHandlerMessage(this@NewImChatActivity)
                }, 350)
            }
        }
        findViewById<ImageView>(R.id.im_chat_voice_img).setOnClickListener { view -> onVoiceButtonClick(view) }
        this@NewImChatActivity.findViewById<TextView>(R.id.im_chat_voice_tv).setOnTouchListener { view, event ->
            onVoiceTouch(view, event)
        }
        this@NewImChatActivity.findViewById<RecyclerView>(R.id.new_im_chat_rc).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Distance scrolled towards the top since the last idle state
            private var totalDy = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if(dy <= 0) {
                    totalDy += Math.abs(dy)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                SoftKeyBoardUtils.getInstance().hideKeyboard(this@NewImChatActivity, this@NewImChatActivity.findViewById<EditText>(R.id.im_chat_edit))
                // For example, three scroll steps of -80 px add up
                // to 240, which is at least 200, so the app bar expands.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && totalDy >= 200) {
                    if(!this@NewImChatActivity.findViewById<AppBarLayout>(R.id.im_chat_appbar).isLiftOnScroll) {
                        this@NewImChatActivity.findViewById<AppBarLayout>(R.id.im_chat_appbar).setExpanded(true, true)
                    }
                }
                this.totalDy = 0
                // Reaching the top while idle loads the page older than the first row.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && !this@NewImChatActivity.findViewById<RecyclerView>(R.id.new_im_chat_rc).canScrollVertically(-1)) {
                    val currentList = this@NewImChatActivity.chatAdapter?.messages
                    this@NewImChatActivity.loadMessageHistory(currentList?.getOrNull(0))
                }
            }

        })

        findViewById<ImageView>(R.id.im_chat_back).setOnClickListener { view -> onBackClickWithVoiceCheck(view) }
        findViewById<ImageView>(R.id.im_chat_voice_back).setOnClickListener { view -> onVoiceConnectBackClick(view) }
        this@NewImChatActivity.findViewById<ImageView?>(R.id.im_chat_more)
            ?.setOnClickListener { view -> onMoreClick(view) }
        this@NewImChatActivity.findViewById<ImageView?>(R.id.im_chat_voice_more)
            ?.setOnClickListener { view -> onMoreIconClick(view) }
        this@NewImChatActivity.findViewById<TextView?>(R.id.im_chat_focus)
            ?.setOnClickListener { view -> onUserIdClick(view) }
        findViewById<LinearLayout?>(R.id.im_chat_voice_wallet_parent)
            ?.setOnClickListener { view -> onRechargeClick(view) }
        findViewById<ConstraintLayout?>(R.id.im_chat_talent_top_bar)
            ?.setOnClickListener { view -> onAvatarClick(view) }
        // Delegates to offsetChangedListener1.
        findViewById<AppBarLayout>(R.id.im_chat_appbar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            offsetChangedListener1.onOffsetChanged(appBarLayout, verticalOffset)
        })
        findViewById<AppBarLayout>(R.id.im_chat_appbar).setExpanded(false, true)
    }

    /**
     * The popup is inflated once and reused, while its content is rebound on every opening.
     * Blacklist mode hides report, block, blacklist and question-history entries and keeps the log
     * upload; otherwise the follow item, question authorization or remark entry, block, blacklist,
     * report and nickname entries are bound.
     */
    private fun showMorePoup() {
        if (this.morePopup == null) {
            this.morePopup = CommonPopupWindow.create(this, LayoutInflater.from(this).inflate(R.layout.dialog_im_more_layout, null, false))
        }
        val popup = this.morePopup
        val contentPopup = popup?.setContentLayout { view, _ ->
            if(this@NewImChatActivity.isBlacklistMode) {
                CommonUtils.hide(view.findViewById<View>(R.id.tv_report))
                CommonUtils.hide(view.findViewById<View>(R.id.tv_black))
                CommonUtils.hide(view.findViewById<View>(R.id.tv_black_list))
                CommonUtils.hide(view.findViewById<View>(R.id.tv_question_history))
                view.findViewById<View>(R.id.commit_log)
                    .setOnClickListener {
                        this@NewImChatActivity.uploadVoiceLog()
                        this@NewImChatActivity.uploadAgoraVoiceLog()
                        this@NewImChatActivity.uploadAgoraRtmLog()
                        this@NewImChatActivity.morePopup?.dismiss()
                    }

            } else {
                if (this@NewImChatActivity.hasGiftEntry) {
                    CommonUtils.show(view.findViewById<View>(R.id.tv_question_history))
                    // The label follows isFollowed: not yet authorized offers to authorize,
                    // authorized offers to withdraw.
                    view.findViewById<TextView>(R.id.tv_question_history).setText(if (!this@NewImChatActivity.isFollowed) "授权查看\n提问记录" else "关闭提问\n记录查看\n授权")
                    CommonUtils.hide(view.findViewById<View>(R.id.commit_log))
                } else {
                    CommonUtils.hide(view.findViewById<View>(R.id.tv_question_history))
                    CommonUtils.show(view.findViewById<View>(R.id.tv_remark))
                    view.findViewById<TextView>(R.id.tv_remark).setOnClickListener {
                        this@NewImChatActivity.showRemarkDialog()
                        this@NewImChatActivity.morePopup?.dismiss()
                    }

                }
                view.findViewById<TextView>(R.id.dialog_im_more_tv1).setText(this@NewImChatActivity.getString(if (this@NewImChatActivity.isFollowed2) R.string.format_more_01 else R.string.format_more_02))
                view.findViewById<TextView>(R.id.dialog_im_more_tv1).setOnClickListener {
                    this@NewImChatActivity.morePopup?.dismiss()
                    val userId = this@NewImChatActivity.oppositeUser?.user?.id
                    if (userId != null) {
                        if (this@NewImChatActivity.isFollowed2) {
                            // Unfollowing asks first; following below goes straight to
                            // postFocusUser. After unfollowing, a gift-entry chat refetches its
                            // send count.
                            showConfirmDialog("不再关注当前用户？", cancelText = "关闭", confirmText = "不再关注", onCancel = {}, onConfirm = {
                                FocusUserUtils.getInstance().unfollowUser(
                                    this@NewImChatActivity,
                                    userId,
                                    {
                                        isFollowed2 = false
                                        if (hasGiftEntry) {
                                            lifecycleScope.launch(exceptionHandler) {
                                                getSendMessageCount()
                                            }
                                        }
                                    },
                                    {}
                                )
                            })

                        } else {
                            this@NewImChatActivity.postFocusUser(this@NewImChatActivity.oppositeUser?.user?.id)
                        }
                    }
                }

                view.findViewById<TextView>(R.id.commit_log).setOnClickListener {
                    this@NewImChatActivity.uploadVoiceLog()
                    this@NewImChatActivity.uploadAgoraVoiceLog()
                    this@NewImChatActivity.uploadAgoraRtmLog()
                    this@NewImChatActivity.morePopup?.dismiss()
                }

                // The popup's content view is passed so onQuestionAuthClick can relabel the entry
                // after the change succeeds.
                view.findViewById<TextView>(R.id.tv_question_history).setOnClickListener { clicked ->
                    onQuestionAuthClick(view)
                }

                view.findViewById<TextView>(R.id.tv_black)
                    .setText(if (this@NewImChatActivity.oppositeUser == null || !this@NewImChatActivity.oppositeUser!!.isBlack()) "拉黑" else "取消拉黑")
                view.findViewById<View>(R.id.tv_black).setOnClickListener { clicked ->
                    onBlockClick(clicked)
                }

                view.findViewById<View>(R.id.tv_black_list).setOnClickListener { clicked ->
                    onBlacklistClick(clicked)
                }

                view.findViewById<View>(R.id.tv_report).setOnClickListener { clicked ->
                    onReportClick(clicked)
                }

                view.findViewById<View>(R.id.dialog_im_more_tv4).setOnClickListener { clicked ->
                    onNickNameClick(clicked)
                }
            }
        }

        contentPopup?.build()
        // Drops the popup below the more icon, raised by 10 dp.
        this.morePopup?.showAsDropDown(this.findViewById<ImageView>(R.id.im_chat_more), 0, -DeviceUtils.dpToPxInt(this, 10))
    }

    /**
     * Opens the report dialog for the opposite user and closes the popup; nothing happens without
     * a user id.
     */
    private val onReportClick: (View) -> Unit = { _ ->
        oppositeUser?.user?.id?.let { userId ->
            ReportDialog("im", userId).show(
                supportFragmentManager,
                ""
            )
            morePopup?.dismissPopup()
        }
    }

    /**
     * Asks before leaving only when a call is on and the connect panel is shown.
     */
    private val onBackClickWithVoiceCheck: (View) -> Unit = { _ ->
        if (ImChatVoiceManager.isInCall() && isBlocked) {
            confirmBeforeExit {
                finish()
            }
        } else {
            finish()
        }
    }

    private val onVoiceConnectBackClick: (View) -> Unit = { _ ->
        if (ImChatVoiceManager.isInCall() && isBlocked) {
            confirmBeforeExit {
                finish()
            }
        } else {
            finish()
        }
    }

    // Switches the input bar between hold-to-talk and the text field.
    private val onVoiceButtonClick: (View) -> Unit = { _ ->
        if (findViewById<ImageView>(R.id.im_chat_voice_img).isSelected) {
            findViewById<ImageView>(R.id.im_chat_voice_img).isSelected = false
            CommonUtils.show(findViewById<TextView>(R.id.im_chat_voice_tv))
            CommonUtils.hide(findViewById<EditText>(R.id.im_chat_edit))

            SoftKeyBoardUtils.getInstance().hideKeyboard(this, findViewById<EditText>(R.id.im_chat_edit))
        } else {
            findViewById<ImageView>(R.id.im_chat_voice_img).isSelected = true

            CommonUtils.hide(findViewById<TextView>(R.id.im_chat_voice_tv))
            CommonUtils.show(findViewById<EditText>(R.id.im_chat_edit))
        }
    }

    /**
     * Relabels the authorization entry once AskAuthCallback has flipped isFollowed.
     */
    private fun onQuestionAuthClick(contentView: View) {
        toggleFollow {
            contentView.findViewById<TextView>(2131363154).text =
                if (!isFollowed) "授权查看提问记录" else "关闭提问记录查看授权"
        }
    }

    private val onBlockClick: (View) -> Unit = { _ ->
        toggleBlockUser()
        morePopup?.dismissPopup()
    }

    private val onBlacklistClick: (View) -> Unit = { _ ->
        UserBlackListActivity.start(this@NewImChatActivity, sessionId)

        morePopup?.dismissPopup()
    }

    /**
     * The dialog starts with the name currently shown in the header.
     */
    private val onNickNameClick: (View) -> Unit = { _ ->
        oppositeUser?.user?.id?.let { userId ->
            sessionId?.let { session ->
                val currentNickName: String =
                    findViewById<TextView>(R.id.im_chat_back_user_name).text.toString()
                ImNickNameDialog(userId, session, currentNickName).show(
                    supportFragmentManager,
                    ""
                )
                morePopup?.dismissPopup()
            }
        }
    }

    private val onMoreClick: (View) -> Unit = { _ ->
        showMorePoup()
    }

    private val onMoreIconClick: (View) -> Unit = { _ ->
        showMorePoup()
    }

    private val onRechargeClick: (View) -> Unit = { _ ->
        initRechargeConfig()
    }

    /**
     * Removing the star asks first, adding it does not; after either succeeds both icons re-read
     * the friend state and FriendStarUpdate is posted, which this screen also observes.
     */
    private fun toggleStarFriend(manager: NimClientManager, account: String) {
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            if (manager.isFriend(account)) {
                showConfirmDialog(
                    "不再星标当前用户？",
                    cancelText = "关闭",
                    confirmText = "不再星标",
                    onCancel = {
                    },
                    onConfirm = {
                        manager.deleteFriend2(account, {
                            findViewById<ImageView>(R.id.im_chat_start).isSelected = manager.isFriend(account)
                            findViewById<ImageView>(R.id.im_chat_voice_start).isSelected = manager.isFriend(account)
                            LiveEventBus.get<String>("FriendStarUpdate").postOrderly(account)
                        }, {
                        })
                    }
                )
            } else {
                manager.addFriend2(account, {
                    findViewById<ImageView>(R.id.im_chat_start).isSelected = manager.isFriend(account)
                    findViewById<ImageView>(R.id.im_chat_voice_start).isSelected = manager.isFriend(account)
                    LiveEventBus.get<String>("FriendStarUpdate").postOrderly(account)
                }, {
                })
            }
        }
    }

    // Hold-to-talk recording; touches are ignored while the voice manager is busy.
    private val onVoiceTouch: (View, MotionEvent) -> Boolean = { view, event ->
        if (!ImChatVoiceManager.getInstance().checkBusy()) {
            // The recorder is built on the first touch while the voice manager is not busy; each
            // finished recording with a file is sent through runIfSendAllowed, and a null file is
            // dropped. The lambda returns true, so the touch is always consumed.
            if (audioRecorder == null) {
                audioRecorder = AudioRecorderUtils(
                    this,
                    findViewById<TextView>(R.id.im_chat_voice_tv),
                    findViewById<TextView>(R.id.timer_tip),
                    findViewById<LinearLayout>(R.id.timer_tip_container),
                    findViewById<FrameLayout>(R.id.layoutPlayAudio),
                    findViewById<Chronometer>(R.id.timer)
                ) { file, duration ->
                    runIfSendAllowed(SendAudioAction(this, file ?: return@AudioRecorderUtils, duration))
                }
            }
            audioRecorder?.onTouchAction(view, event)
        }

        true
    }

    /**
     * Follows the opposite user; postFocusUser ignores a null or zero id.
     */
    private val onUserIdClick: (View) -> Unit = { _ ->
        postFocusUser(oppositeUser?.user?.id)
    }

    // Keeps the list's top margin aligned every 10 ms until the job is cancelled.
    internal fun startImRcMarginTop() {
        // Runs until cancelTimer or the end of the lifecycle scope.
        imRcMarginJob = lifecycleScope.launch(Dispatchers.Main + exceptionHandler) {
            while (true) {
                alignRecyclerTopMargin()
                delay(10L)
            }
        }
    }

    /**
     * Asks for camera or storage permission, then hands the chosen paths to AlbumSelectionCallback
     * in a lifecycle coroutine.
     */
    private fun showAlbumSelector(isCamera: Boolean) {
        if (isCamera) {
            RxPermissionsUtils(this@NewImChatActivity).requestCamera {
                NewImageUtils.getInstance().takePhoto(this@NewImChatActivity) { paths ->
                    lifecycleScope.launch {
                        AlbumSelectionCallback(this@NewImChatActivity).sendSelectedMedia(paths)
                    }
                }
            }
        } else {
            RxPermissionsUtils(this@NewImChatActivity).requestStorage {
                NewImageUtils.getInstance().pickImagesFromGallery(this@NewImChatActivity) { paths ->
                    lifecycleScope.launch {
                        AlbumSelectionCallback(this@NewImChatActivity).sendSelectedMedia(paths)
                    }
                }
            }
        }
    }

    /**
     * Loads the current remark and opens RemarkDialog prefilled with it, or with an empty remark;
     * without a session no dialog is shown.
     */
    private fun showRemarkDialog() {
        val id = oppositeUser?.user?.id ?: return
        GsonApiHolder().getApi().getExpertRemark(id)
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showLoading(this))
            .subscribe(object : BaseObserver<UserRemarkBean>() {
                override fun onFailure(e: Throwable) {
                    ToastUtils.showToast("网络错误，请重试")
                }

                override fun onSuccess(t: UserRemarkBean?) {
                    sessionId?.let { session ->
                        val currentRemark: String = t?.remark ?: ""
                        RemarkDialog(id, session, currentRemark)
                    }?.show(supportFragmentManager, "")
                }

                override fun onStart() {
                }
            })
    }

    /**
     * Starts a call only while the Agora connection is up, using this session, the own user id and
     * the opposite id; a missing value returns silently.
     */
    private val voiceCall: () -> Unit = voiceCall@{
        if (AgoraManager.getInstance().isConnected) {
            val id = sessionId ?: return@voiceCall
            val userA =
                userProfile?.user?.user_id ?: return@voiceCall
            val userB =
                oppositeUser?.user?.id?.toString() ?: return@voiceCall
            ImChatVoiceManager.getInstance().startCall(
                id,
                userA,
                userB,
                pageTag,
                VoiceChannelAction(this)
            )
        } else {
            ToastUtils.show("连线服务已断线")
        }
    }

    /**
     * The call starts only after the record-audio permission is granted.
     */
    internal fun startVoiceCall() {
        RxPermissionsUtils(this).requestRecordAudio(voiceCall)
    }

    /**
     * Opens the talent detail page only for a gift-entry chat with a known user id.
     */
    private val onAvatarClick: (View) -> Unit = { _ ->
        if (hasGiftEntry) {
            oppositeUser?.user?.id?.let { userId ->
                NewTalentDetailActivity.startPage(this, userId, pageTag)
            }
        }
    }

    /**
     * The tips margin follows the app bar's bottom edge: height 600 with offset -200 gives 400;
     * during a call with the panel shown it equals the panel height instead. With a gift entry the
     * header is selected at offset 0 and unselected once fully collapsed, and in between its state
     * is kept.
     */
    private val offsetChangedListener1 =
        AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            setTipsTopMargin(
                if (ImChatVoiceManager.isInCall() && isBlocked)
                    findViewById<ConstraintLayout>(R.id.im_chat_voice_connect_parent).height
                else appBarLayout.height + verticalOffset
            )

            if (!hasGiftEntry) {
                setHeaderSelected(false)
            } else {
                if (verticalOffset == 0) {
                    setHeaderSelected(true)
                    isAppBarExpanded = true
                } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    setHeaderSelected(false)
                    isAppBarExpanded = false
                }
            }
        }

    private var chatVoiceView: NewImChatVoiceView? = null

    /**
     * All observers are tied to this activity's lifecycle; apart from the payment-time,
     * network-quality, unblock, star and timeout events they act only when the voice manager's
     * session is this chat.
     */
    private fun observeVoiceEvents() {
        // 加入频道
        LiveEventBus.get("ImChatVoiceAddChannel", String::class.java).observe(this) {
            // The caller side sets isCall so sends skip the count and shows the input bar; then
            // the call panel replaces the call-again bar and the call service starts with the name
            // shown in the header.
            if (sessionId == ImChatVoiceManager.sessionId) {
                if (ImChatVoiceManager.getCaller() == true) {
                    isCall = true
                    CommonUtils.show(findViewById<LinearLayout>(R.id.new_im_chat_bottom_parent))
                }
                CommonUtils.show(findViewById<TextView>(R.id.im_chat_send_number_tv))
                CommonUtils.hide(findViewById<ConstraintLayout>(R.id.im_chat_call_voice_parent))
                setVoiceConnectVisible(true)

                val userName = findViewById<TextView>(R.id.im_chat_back_user_name).text.toString()
                val id = sessionId ?: return@observe
                Utils.startCallService(
                    this,
                    userName,
                    id,
                    false
                )

            }
        }
        // 离开频道回调
        LiveEventBus.get("ImChatVoiceLeaveChannel", String::class.java)
            .observe(this) {
                LogUtils.info("离开频道", "==RTM")
                if (sessionId == ImChatVoiceManager.sessionId) {

                    // The caller side gets the call-again bar back and runs onVoiceChanged2;
                    // refreshVoiceState afterwards shows the panel again if the manager still
                    // reports this session in a channel.
                    if (ImChatVoiceManager.getCaller() == true) {
                        CommonUtils.show(findViewById<ConstraintLayout>(R.id.im_chat_call_voice_parent))
                        lifecycleScope.launch(exceptionHandler) { onVoiceChanged2() }
                    }

                    setVoiceConnectVisible(false)
                    isCall = false
                    refreshVoiceState()
                }
            }
        // 频道异常回调
        LiveEventBus.get("ImChatVoiceChannelError", String::class.java)
            .observe(this) {
                LogUtils.info("离开频道3", "==RTM")
                if (sessionId == ImChatVoiceManager.sessionId) {
                    // Same handling as leaving, with onVoiceChanged3 for the caller.
                    if (ImChatVoiceManager.getCaller() == true) {
                        CommonUtils.show(findViewById<ConstraintLayout>(R.id.im_chat_call_voice_parent))

                        lifecycleScope.launch(exceptionHandler) { onVoiceChanged3() }
                    }
                    setVoiceConnectVisible(false)
                    isCall = false
                    refreshVoiceState()

                }
            }
        // 余额不足
        LiveEventBus.get(
            "ImChatVoiceLackOfBalance", VoiceChannelBean::class.java
        ).observe(
            this
        ) {
            LogUtils.info("IM：余额不足", "==RTM====Voice==")
            if (sessionId == ImChatVoiceManager.sessionId) {
                // The recharge config stays null when the channel bean has none; the dialog is not
                // added once the activity is finishing or destroyed.
                var rechargeConfigBean: RechargeConfigBean? = null
                ImChatVoiceManager.getChannelBean()?.let {
                    it.recharge_config?.let {
                        rechargeConfigBean =
                            RechargeConfigBean(
                                ImChatVoiceManager.getChannelBean()?.msg,
                                it
                            )
                    }
                }
                if (isFinishing || isDestroyed) return@observe
                val topUpDialog = BaseTitleDialog(
                    "余额不足了哦~", (it.msg ?: ""), "知道了", "充值", DismissDialogCallback,
                    DismissAndRechargeAction(rechargeConfigBean, this)
                )
                supportFragmentManager.beginTransaction().add(topUpDialog, "").commit()
            }
        }
        // 评价回调
        LiveEventBus.get("ImChatEvaluation", Int::class.java).observe(this) {

            if (sessionId == ImChatVoiceManager.sessionId) {
                // 检查当前顶部 Activity
                if (ActivityManager.getInstance().currentActivity() is MarkVoiceActivity) {
                    return@observe // 如果是就不跳转
                }
                // 跳转到评价页面
                val intent = Intent(this, MarkVoiceActivity::class.java)
                intent.putExtra("avatar", oppositeUser?.user?.avatar)
                intent.putExtra("channel", ImChatVoiceManager.getChannelName())
                intent.putExtra("uid", oppositeUser?.user?.id?.toString())
                intent.putExtra("isFollow", isFollowed2)
                startActivity(intent)
            }
        }
        // 通话时长
        LiveEventBus.get("ImChatVoiceTime", Int::class.java).observe(
            this
        ) {
            if (sessionId == ImChatVoiceManager.sessionId) {
                val tvVoiceTime = findViewById<TextView>(R.id.im_chat_voice_time)
                tvVoiceTime.text = TimeUtils.formatDuration(it)
            }
        }
        // 用户付费时长倒计时
        LiveEventBus.get("VoiceUserTimeTimer", Int::class.java)
            .observe(this) {
                // Updates the paid-time ring and shows the wallet entry the first time a tick
                // arrives.
                val circleLoadingView = findViewById<CircularProgressView>(R.id.user_time_circle_loading_view)
                circleLoadingView.setProgress(it)
                val voiceWalletParent = findViewById<LinearLayout>(R.id.im_chat_voice_wallet_parent)
                if (voiceWalletParent.visibility == View.GONE) {
                    CommonUtils.show(findViewById<LinearLayout>(R.id.im_chat_voice_wallet_parent))
                }

            }
        // 用户剩余付费时长总时长
        LiveEventBus.get("VoiceUserSurplusTime", Int::class.java)
            .observe(this) {
                val circleLoadingView = findViewById<CircularProgressView>(R.id.user_time_circle_loading_view)
                circleLoadingView.setMaxProgress(it)
            }
        // 自己网络状态
        LiveEventBus.get("MyNetworkQuality", Int::class.java).observe(this) {
            applyTagBackground(
                findViewById<ImageView>(R.id.my_net_type_img),
                findViewById<LinearLayout>(R.id.my_net_type_parent),
                it,
            )
        }
        // 对方网络状态
        LiveEventBus.get("UserNetworkQuality", Int::class.java).observe(this) {
            applyTagBackground(
                findViewById<ImageView>(R.id.user_net_type_image),
                findViewById<LinearLayout>(R.id.user_net_type_parent),
                it,
            )
        }

        // 取消拉黑
        LiveEventBus.get("CancelBlackUser", Int::class.java)
            .observe(this) {
                // Clears the local block flag only when the event carries this opposite user's id.
                if (it == oppositeUser?.user?.id) {
                    oppositeUser?.setBlack(false)
                }
            }

        // 关注或取消关注回调
        LiveEventBus.get("FriendStarUpdate", String::class.java)
            .observe(this) {
                // Both star icons re-read the friend state for this session while logged in.
                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                    sessionId?.let { id ->
                        val imageView = findViewById<ImageView>(R.id.im_chat_start)
                        imageView.isSelected = NimClientManager.instance.isFriend(id)
                        // 语音关注
                        val starView = findViewById<ImageView>(R.id.im_chat_voice_start)
                        starView.isSelected = NimClientManager.instance.isFriend(id)
                    }
                }

            }
        // 余额不足即将中断通话提示
        LiveEventBus.get(
            "VoiceTimeOutTip", Int::class.java
        ).observe(
            this
        ) {
            // The warning dialog is kept in currentDialog so dismissTitleDialog and
            // getCurrentDialog can reach it.
            refreshVoiceState()
            currentDialog =
                BaseTitleDialog(
                    "余额不足了哦",
                    "通话将在 $it 分钟后中断",
                    "知道了",
                    "充值",
                    DismissDialogCallback,
                    DismissAndRefreshVoiceAction(this)
                )
            currentDialog?.show(supportFragmentManager, "")
        }
    }

    /**
     * Shows the bubble a limited number of times per bubble id, counted in MMKV under voiceTipNum;
     * a null bubble hides the tip.
     */
    internal fun showVoiceTip(bubble: Bubble?) {
        if (bubble == null) {
            CommonUtils.hide(findViewById<LinearLayout>(R.id.voice_tip_parent))
            CommonUtils.hide(findViewById<ImageView>(R.id.voice_tip_iv))
            return
        }
        val voiceTip =
            MMKVUtils.getParcelable("voiceTipNum", VoiceTipsNum::class.java)
        val voiceTipData: VoiceTipsNum
        // A new bubble id replaces the stored counter with one built from the id and its times.
        if (voiceTip == null || voiceTip.id != bubble.id) {
            voiceTipData = VoiceTipsNum(bubble.id, bubble.times)
            MMKVUtils.put("voiceTipNum", voiceTipData)
        } else {
            voiceTipData = voiceTip
            // times 0 means no limit; otherwise a call made while the tip is hidden counts one
            // more showing. Example: times 2 and showNum 2 turn into showNum 3, 2 >= 3 fails, and
            // the tip stays hidden.
            if (voiceTipData.times != 0) {
                val isShow = findViewById<LinearLayout>(R.id.voice_tip_parent).visibility
                if (isShow == View.GONE && voiceTipData.showNum <= voiceTipData.times) {
                    voiceTipData.showNum += 1
                }
                MMKVUtils.put("voiceTipNum", voiceTipData)
            }
        }
        if (voiceTipData.times == 0 || voiceTipData.times >= voiceTipData.showNum) {
            CommonUtils.show(findViewById<LinearLayout>(R.id.voice_tip_parent))
            CommonUtils.show(findViewById<ImageView>(R.id.voice_tip_iv))
            findViewById<TextView>(R.id.voice_tip_content_tv).text = bubble.content?:""
            if (bubble.can_close == 1) CommonUtils.show(findViewById<ImageView>(R.id.voice_tip_close_iv)) else CommonUtils.hide(findViewById<ImageView>(R.id.voice_tip_close_iv))
            // An auto-close time replaces any running timer; 5 seconds becomes a 5000 ms countdown
            // that hides the tip.
            if (bubble.auto_close_time > 0) {
                countDownTimer?.cancel()
                startCountDown((bubble.auto_close_time * 1000).toLong()) {
                    CommonUtils.hide(findViewById<LinearLayout>(R.id.voice_tip_parent))
                    CommonUtils.hide(findViewById<ImageView>(R.id.voice_tip_iv))
                }
                countDownTimer?.start()
            }
            findViewById<ImageView>(R.id.voice_tip_close_iv).setOnClickListener {
                hideVoiceTip(
                    this
                )
            }
        }
    }

    /**
     * Hides the tip container and its icon.
     */
    private fun hideVoiceTip(containerActivity: NewImChatActivity) {
        CommonUtils.hide(containerActivity.findViewById<LinearLayout>(R.id.voice_tip_parent))
        CommonUtils.hide(containerActivity.findViewById<ImageView>(R.id.voice_tip_iv))
    }

    private fun setVoiceConnectVisible(isShow: Boolean) {
        // Kept in step with the panel so the back checks and refreshVoiceState know whether it is
        // shown.
        isBlocked = isShow
        // Opening the panel always resets the call to mic on and speaker off (isCallInProgress is
        // the speaker flag), and rebinds its buttons.
        if (isShow) {
            isMicOn = true
            isCallInProgress = false
            setVoiceMicrophone(true)
            setVoiceSpeaker(false)

            CommonUtils.show(findViewById<ConstraintLayout>(R.id.im_chat_voice_connect_parent))
            findViewById<ImageView>(R.id.im_chat_voice_close).setOnClickListener {
                onEndConnectionClick(
                    it
                )
            }
            findViewById<ImageView>(R.id.im_chat_voice_microphone).setOnClickListener {
                onMicToggleClick(it)
            }
            findViewById<ImageView>(R.id.im_chat_voice_speaker).setOnClickListener {
                onSpeakerToggleClick(it)
            }

            val circleLoadingView = findViewById<CircularProgressView>(R.id.user_time_circle_loading_view)
            // The paid-time ring starts from the voice manager's remaining time.
            circleLoadingView.setMaxProgress(ImChatVoiceManager.getInstance().surplusTime)
            if (hasGiftEntry) {
                findViewById<TextView>(R.id.im_chat_voice_wallet_text).text = getString(2131821123)
            } else {
                findViewById<TextView>(R.id.im_chat_voice_wallet_text).text = getString(2131820737)
            }
        } else {
            CommonUtils.hide(findViewById<ConstraintLayout>(R.id.im_chat_voice_connect_parent))
        }

        // Each call adds one pre-draw listener that reacts to the new state once.
        val viewTreeObserver =
            findViewById<ConstraintLayout>(R.id.im_chat_voice_connect_parent).viewTreeObserver

        viewTreeObserver.addOnPreDrawListener(
            ChatPreDrawListener(
                isShow,
                this
            )
        )
    }

    /**
     * Holds the activity weakly; once it is collected the listener only returns true.
     */
    private class ChatPreDrawListener(
        private val isShow: Boolean,
        currentActivity: NewImChatActivity
    ) :
        ViewTreeObserver.OnPreDrawListener {
        private val weakReference: WeakReference<NewImChatActivity?> =
            WeakReference<NewImChatActivity?>(currentActivity)

        /**
         * Runs before the next frame of the connect panel's view tree, then unregisters itself.
         * With isShow true it returns false, which cancels that one frame's draw. With isShow
         * false it scrolls to the latest message once.
         */
        override fun onPreDraw(): Boolean {
            weakReference.get()?.let {
                if (!isShow) {
                    val parent =
                        it
                            .findViewById<LinearLayout>(R.id.new_im_chat_bottom_parent)
                    val mainAddFrameLayoutHeight =
                        parent.height
                    val linearLayoutManager =
                        it
                            .findViewById<RecyclerView>(R.id.new_im_chat_rc)
                            .layoutManager as LinearLayoutManager
                    // Places the last row offset by the bottom bar's height from the list's start
                    // edge.
                    linearLayoutManager.scrollToPosition(it.chatAdapter!!.itemCount - 1)
                    linearLayoutManager.scrollToPositionWithOffset(
                        it.chatAdapter!!.itemCount - 1,
                        mainAddFrameLayoutHeight
                    )
                    it.findViewById<ConstraintLayout>(R.id.im_chat_voice_connect_parent)
                        .viewTreeObserver.removeOnPreDrawListener(this)
                } else {
                    it.findViewById<ConstraintLayout>(R.id.im_chat_voice_connect_parent)
                        .viewTreeObserver.removeOnPreDrawListener(this)
                    return false
                }
            }
            return true
        }
    }

    /**
     * Id-to-view cache filled by findViewCached; views that are not found are not stored and are
     * looked up again next time.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558610)

        sessionId = intent.getStringExtra("SessionId")
        hostLive = intent.getBooleanExtra("isLive", false)

        // When both keys are present contactId wins, since it is applied last: accid a and
        // contactId b give session b.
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
        // True only when the intent data, as text, contains voiceaccompany.
        chatEnabled = "${intent.data}".contains("voiceaccompany")
        isBlocked = intent.getBooleanExtra("showVoice", false)
        isBlacklistMode = intent.getBooleanExtra("isService", false)
        // The value used from here on comes from CommonUtils.isRecommendedUser for this session.
        isBlacklistMode = CommonUtils.isRecommendedUser(sessionId ?: "")
        handler = ActivityHandler(this)
        this.playAudioUtils = PlayAudioUtils.instance
        if (isBlacklistMode) {
            CommonUtils.hide(findViewCached(R.id.im_chat_voice_img) as ImageView)
        }

        // Loads start before initViews, and the IM observers are registered after it so received
        // messages find the adapter.
        observeVoiceEvents()
        initUserProFileData();
        initTalentUserData();
        initViews()
        registerMessageObservers()
        // Opens the connect panel straight away when launched with showVoice.
        if (isBlocked) {
                setVoiceConnectVisible(true)
        }
        // After a payment, an open channel only updates voice time; otherwise a channel is
        // requested for this chat and the panel is shown once it is granted, while missing own or
        // opposite ids stop the request.
        LiveEventBus.get("WXPaySucceed", String::class.java).observe(this,
            androidx.lifecycle.Observer<String> {
                if (ImChatVoiceManager.isInChannel()) {
                    stopVoicePlayback()
                } else if (sessionId != null) {
                    ImChatVoiceManager.instance.requestChannel(
                        sessionId!!,
                        this.userProfile?.user?.user_id ?: return@Observer,
                        this.oppositeUser?.user?.id?.toString() ?: return@Observer,
                        pageTag
                    ) { setVoiceConnectVisible(true) }
                }
            })
        LiveEventBus.get(
            "ZFBPaySucceed",
            String::class.java
        ).observe(this,
            androidx.lifecycle.Observer<String> {
                if (ImChatVoiceManager.isInChannel()) {
                    stopVoicePlayback()
                } else if (sessionId != null) {
                    ImChatVoiceManager.instance.requestChannel(
                        sessionId!!,
                        this.userProfile?.user?.user_id ?: return@Observer,
                        this.oppositeUser?.user?.id?.toString() ?: return@Observer,
                        pageTag
                    ) { setVoiceConnectVisible(true) }
                }
            })
        
        // A remark change reloads the nickname on the IO dispatcher, with errors only printed.
        LiveEventBus.get("UserRemarkUpdate", String::class.java)
            .observe(this, androidx.lifecycle.Observer<String> {
                lifecycleScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
                    updateNickname(this@NewImChatActivity)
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

        // The more panel lays its entries out in three columns.
        val layoutManager = GridLayoutManager(this, 3)
        (findViewCached(R.id.im_chat_more_rc) as RecyclerView)
            .setLayoutManager(layoutManager)
        moreAdapter = ImMoreAdapter(this)
        (findViewCached(R.id.im_chat_more_rc) as RecyclerView).setAdapter(moreAdapter)
        
        // Exceptions from cancelling the notification are printed and do not stop creation.
        try {
            NotificationHelper.cancelNotification(ActivityManager.getInstance().currentActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AgoraNimNetLostUtils.observeActivity(this)
    }

    /**
     * Returns the cached view for id, or looks it up once and caches it when found; returns null
     * when the layout has no such view.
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

    /**
     * Back during a call with the panel shown asks first and consumes the key; any other case uses
     * the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ImChatVoiceManager.isInChannel() && isBlocked) {
                confirmBeforeExit {
                    finish()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Unregisters the very same observer instances, only while logged in, then releases playback,
     * destroys the recorder and cancels the tip timer.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(messageObserver, false)
            NIMClient.getService(MsgServiceObserve::class.java).observeMsgStatus(incomingMessageObserver, false)
            NIMClient.getService(MsgServiceObserve::class.java).observeMessageReceipt(receiptObserver, false)
            NIMClient.getService(MsgServiceObserve::class.java).observeRevokeMessage(revokeObserver, false)
        }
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

    /**
     * Ends any recording in progress when the activity pauses.
     */
    override fun onPause() {
        super.onPause()
        if (audioRecorder != null && audioRecorder!!.recorder != null) {
            audioRecorder!!.finishRecording(true)
        }
    }

    /**
     * On return a read receipt goes out when the newest row is a received message, and the reward
     * is reloaded.
     */
    override fun onResume() {
        super.onResume()
        isStopped = false
        if (chatAdapter?.messages != null && chatAdapter?.messages?.isEmpty() == false
            && chatAdapter?.messages?.lastOrNull()
                ?.isReceivedMessage == true
        ) {
            if (NIMClient.getStatus() == StatusCode.LOGINED) {
                NIMClient.getService(MsgService::class.java).sendMessageReceipt(
                    sessionId,
                    chatAdapter?.messages?.lastOrNull()?.message
                )
            }
        }
        getUserReward()
    }

    override fun onStop() {
        super.onStop()
        isStopped = true
    }

    /**
     * Closing the channel only after confirmation; the leave event then updates the screen.
     */
    private fun onEndConnectionClick(view: View?) {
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

    private fun confirmBeforeExit(onConfirm: () -> Unit) {
        // Leaving during a call asks first; only the confirm button leaves.
        ConfirmDialog("正在连麦中，确定离开？", "离开", "返回", { onConfirm() }, { }).show(supportFragmentManager, "")
    }

    private fun onFaceIconClick(view: View) {
        // Emoji are typed through the input method: the face icon switches to the text field,
        // closes the more panel and opens the keyboard.
        if (!findViewById<ImageView>(R.id.im_chat_voice_img).isSelected) onVoiceButtonClick(view)
        CommonUtils.hide(findViewById<ConstraintLayout>(R.id.im_chat_more_parent))
        val edit = findViewById<EditText>(R.id.im_chat_edit)
        edit.requestFocus()
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(edit, 0)
    }

    /**
     * Flips the mic state and applies it through the voice manager.
     */
    private fun onMicToggleClick(view: View?) {
        isMicOn = !this.isMicOn
        this.setVoiceMicrophone(isMicOn)
    }

    /**
     * Flips the speaker flag and applies it through setVoiceSpeaker.
     */
    private fun onSpeakerToggleClick(view: View?) {
        isCallInProgress = !this.isCallInProgress
        this.setVoiceSpeaker(this.isCallInProgress)
    }

    /**
     * Tracks the row currently playing in voiceView: a different row starts playing and the
     * previous one is paused if still playing, while the same row toggles between pause and play.
     * Taps are ignored while the voice manager is busy.
     */
    private fun onImVoiceClick() = object : ImChatAdapter.VoiceClickListener {
        override fun onVoiceClick(voiceImageView: NewImChatVoiceView, message: IMMessage) {
            if (ImChatVoiceManager.instance.checkBusy()) {
                return
            }
            val attachment = message.attachment as AudioAttachment
            if (voiceView != voiceImageView) {
                voiceImageView.startPlayAnimation()
                playAudioUtils?.playUrl(this@NewImChatActivity, attachment.url) {
                    voiceImageView.stopPlayAnimation()
                }
                if (voiceView != null && voiceView!!.isVoicePlay) {
                    voiceView?.stopPlayAnimation()
                    playAudioUtils?.pause()
                }
            } else if (voiceView != null && voiceView!!.isVoicePlay) {
                voiceView?.stopPlayAnimation()
                playAudioUtils?.pause()
            } else {
                voiceView?.startPlayAnimation()
                playAudioUtils?.playUrl(this@NewImChatActivity, attachment.url) {
                    voiceView?.stopPlayAnimation()
                }
            }
            voiceView = voiceImageView
        }
    }

    /**
     * A null or zero id is ignored; after following, isFollowed2 is set and a gift-entry chat
     * refetches its send count.
     */
    internal fun postFocusUser(userId: Int?) {
        if (userId != null && userId != 0) {
            FocusUserUtils.getInstance().followUser(
                this,
                userId,
                {
                    isFollowed2 = true
                    if (hasGiftEntry) {
                        lifecycleScope.launch(exceptionHandler) {
                            getSendMessageCount()
                        }
                    }
                },
                {}
            )
        }
    }

}
