/*
 * Runs the live room screen on top of LiveManager's singleton state, so the room outlives this
 * activity. Messages, audience, anchor info and the voice timer live in the manager, and the
 * activity only installs callbacks and redraws from them. onCreate chooses one of three paths from
 * the intent: open the room as anchor from the live/start data, join a new channel as a viewer, or
 * resume the room already held. Both opening paths end in joinMsgChannel and resumeRoom;
 * resumeRoom installs the manager callbacks that onDestroy clears. Voice links, gifts, following
 * and leaving go through dialogs whose buttons call back into public methods here.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.app.entity.FileWrap
import com.health.liaoyu.app.entity.LivePreEntity
import com.health.liaoyu.app.entity.response.LiveGiftBean
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.Gift
import com.health.liaoyu.new_liaoyu.bean.LiveMsgBean
import com.health.liaoyu.new_liaoyu.bean.LiveSendTimeBean
import com.health.liaoyu.new_liaoyu.bean.LiveUserInfoBean
import com.health.liaoyu.new_liaoyu.bean.RechargeConfigBean
import com.health.liaoyu.new_liaoyu.compose.live.viewmodel.OpenLiveDateBean
import com.health.liaoyu.new_liaoyu.compose.wallet.BalanceNotActivity
import com.health.liaoyu.new_liaoyu.live.adapter.AudienceAdapter
import com.health.liaoyu.new_liaoyu.live.adapter.LiveMsgAdapter
import com.health.liaoyu.new_liaoyu.live.dialog.LiveAnchorExitDialog
import com.health.liaoyu.new_liaoyu.live.dialog.LiveExitDialog
import com.health.liaoyu.new_liaoyu.live.dialog.LiveMagicVoiceDialog
import com.health.liaoyu.new_liaoyu.live.dialog.LiveUserContentDialog
import com.health.liaoyu.new_liaoyu.live.dialog.LiveVoiceDialog
import com.health.liaoyu.new_liaoyu.live.manager.LiveAnchorManager
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.new_liaoyu.live.manager.LiveSendMsgManager
import com.health.liaoyu.new_liaoyu.live.manager.LiveUserManager
import com.health.liaoyu.new_liaoyu.live.view.LiveFloatingView
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.FocusUserUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.health.liaoyu.new_liaoyu.view.dialog.ConfirmDialog
import com.health.liaoyu.old_live.bgmusic.ui.BgBottomDialog
import com.health.liaoyu.old_live.liveGift.view.LiveGiftBottomActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch

/**
 * The live room, for the anchor who opened it (OpenLiveActivity) and for the audience (a
 * "liveroom" uri with {"channel": ...}). Reopened without extras it shows the room this process
 * is still in (floating window, notification).
 */
class NewLiveActivity : BaseActivity() {

    /**
     * Process-wide room state that stays when this activity finishes; that is how start() and the
     * floating bubble can bring the room back.
     */
    private val manager = LiveManager.getInstance()
    private var msgAdapter: LiveMsgAdapter? = null
    private var audienceAdapter: AudienceAdapter? = null
    private val audience get() = manager.audience
    /**
     * Tips waiting to be shown. Only the first one added starts showLiveTip, which receives this
     * list itself.
     */
    private val tips = mutableListOf<String>()
    /**
     * Unsent text saved by the send screen through LiveSaveMsg and handed back when that screen
     * opens again.
     */
    private var draft: String? = null
    /**
     * Kept in the manager rather than here, so a resumed room still has the anchor's profile.
     */
    private var anchorInfo: LiveUserInfoBean?
        get() = manager.anchorInfo
        set(value) { manager.anchorInfo = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_live)
        initViews()
        observeEvents()
        // The anchor data wins. A channel equal to the current session falls through to resume, so
        // reopening the same room doesn't join it twice. With neither, a room still living is
        // resumed; otherwise the activity closes.
        val open = intent.getSerializableExtra("openLive") as? OpenLiveDateBean
        val channel = parseIntentJson()?.optString("channel")
        when {
            open != null -> startAnchor(open)
            !channel.isNullOrEmpty() && channel != manager.sessionId -> joinAudience(channel)
            manager.isLiving() -> resumeRoom()
            else -> finish()
        }
    }

    /**
     * The manager outlives this activity, so these callbacks are cleared here and no longer reach
     * the destroyed views.
     */
    override fun onDestroy() {
        super.onDestroy()
        manager.onMessage = null
        manager.onVoiceTick = null
        manager.onVoiceTimeOut = null
        manager.onViewerCount = null
    }

    private fun initViews() {
        msgAdapter = LiveMsgAdapter(this)
        findViewById<RecyclerView>(R.id.live_msg_rc).apply {
            layoutManager = LinearLayoutManager(this@NewLiveActivity)
            adapter = msgAdapter
        }
        // Tapping a viewer in the strip opens that user's card.
        audienceAdapter = AudienceAdapter(this) { uid -> showUserCard(uid) }
        findViewById<RecyclerView>(R.id.live_audience_list).apply {
            layoutManager = LinearLayoutManager(this@NewLiveActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = audienceAdapter
        }
        findViewById<View>(R.id.live_exit_iv).setOnClickListener { showExitDialog() }
        findViewById<View>(R.id.live_user_focus).setOnClickListener { followAnchor() }
        // Opens only once a session id is known, with the saved draft filled in.
        findViewById<View>(R.id.live_user_bottom_msg).setOnClickListener {
            manager.sessionId?.let { LiveSendMsgActivity.start(this, draft, it) }
        }
        findViewById<View>(R.id.live_user_bottom_gift).setOnClickListener { openGifts() }
        findViewById<View>(R.id.live_user_voice_content).setOnClickListener { askVoice() }
        // Hanging up by hand passes close type 1; the balance timeout passes 10.
        findViewById<View>(R.id.live_voice_close_iv).setOnClickListener { hangUpVoice(1) }
        findViewById<View>(R.id.live_config_face).setOnClickListener {
            LiveMagicVoiceDialog(manager.voiceChanger) { manager.setVoiceChanger(it) }.show(supportFragmentManager, "")
        }
        findViewById<View>(R.id.live_config_background_music).setOnClickListener {
            // Without an RTC engine the tap does nothing.
            manager.getRtcEngine()?.let { engine ->
                val dialog = BgBottomDialog(engine)
                // The room's own background music (live/start's bgms) is listed for download.
                manager.openLiveData?.item?.bgms?.forEach { bgm ->
                    dialog.fileList.add(FileWrap().apply { origin = bgm.src; sourceUrl = bgm.name })
                }
                dialog.show(supportFragmentManager, "")
            }
        }
        findViewById<View>(R.id.live_user_bottom_float_view).setOnClickListener { toFloatingWindow() }
    }

    private fun observeEvents() {
        // Text sent from the send screen goes to the room as type 0 (MSG_TEXT).
        LiveEventBus.get("LiveSendMsg", String::class.java).observe(this) { text ->
            LiveSendMsgManager.instance.sendLiveMsgText(0, text = text, onResult = AddLiveMessageAction4(this))
        }
        LiveEventBus.get("LiveSaveMsg", String::class.java).observe(this) { draft = it }
        LiveEventBus.get("LiveSendUserTime", LiveSendTimeBean::class.java).observe(this) {
            LiveSendMsgManager.instance.sendLiveMsgText(
                MSG_FREE_TIME, targetUid = it.user_id, liveLMFreeTime = it.send_time,
                targetName = it.targetName, onResult = AddLiveMessageAction8(this)
            )
        }
        // Posted by joinMsgChannel once the message channel has been joined.
        LiveEventBus.get("LiveMsgChannelJoined", String::class.java).observe(this, NewLiveTipObserver())
        LiveEventBus.get("AgoraNetWorkLogin", String::class.java).observe(this) { ReconnectionParentHider(this).invoke() }
        // The room was closed elsewhere; this screen only closes itself.
        LiveEventBus.get("LiveRoomClose", String::class.java).observe(this) { finish() }
    }

    /** The anchor opens the room returned by live/start. */
    private fun startAnchor(open: OpenLiveDateBean) {
        // Any room still held is left before the new channel and room data are written into the
        // manager and the user managers.
        if (manager.isLiving()) manager.leaveChannel()
        val channel = open.item.channel
        manager.openLiveData = open
        manager.sessionId = channel
        LiveAnchorManager.instance.setChannel(channel)
        LiveUserManager.instance.setActivity(this)
        LiveUserManager.instance.setChannel(channel)
        // Reads the stored user id, defaulting to 0, and hands it to both actions in this order.
        SpHelper.getInstance().getWithCallback("UserId", 0) {
            AnchorUidCallback().invoke(it as? Int)
            AnchorLiveJoinAction.invoke(it)
        }
        SpHelper.getInstance().getWithCallback("UserName", "") { manager.nickname = it as? String }
        joinMsgChannel()
        resumeRoom()
        // A non-empty tips text from live/start is queued as a tip.
        open.item.tips.takeIf { it.isNotEmpty() }?.let { showTip(it) }
    }

    /** A viewer enters the room: live_in, then the audio and message channels, then the anchor. */
    private fun joinAudience(channel: String) {
        if (manager.isLiving()) manager.leaveChannel()
        LiveUserManager.instance.setActivity(this)
        LiveUserManager.instance.setChannel(channel)
        // Everything below runs in the join callback, so sessionId and the channels are set only
        // after live_in has answered.
        LiveUserManager.instance.joinLive { bean ->
            manager.joinLiveBean = bean
            manager.sessionId = channel
            SpHelper.getInstance().getWithCallback("UserId", 0) { JoinChannelOnUserId().invoke(it) }
            joinMsgChannel()
            resumeRoom()
            if (bean.item.notice.isNotEmpty()) showTip(bean.item.notice)
            // Looks up the anchor by IM accid. An error gives null, so AnchorUidCallback gets
            // null, and fetchUserInfo then uses whatever manager.anchorUid holds.
            lifecycleScope.launch {
                val anchor = try {
                    GsonApiHolder().service.getUserByAccid(bean.item.accid)
                } catch (e: Exception) {
                    null
                }
                AnchorUidCallback().invoke(anchor?.user?.id)
                LiveUserManager.instance.fetchUserInfo(manager.anchorUid, UserInfoCallback(this@NewLiveActivity))
            }
        }
    }

    private fun joinMsgChannel() {
        // Once joined, the message sender is set up with the channel and the joined event is
        // posted, which the observer in observeEvents receives.
        manager.joinMsgChannel {
            LiveSendMsgManager.instance.init(it)
            LiveEventBus.get("LiveMsgChannelJoined", String::class.java).post("LiveMsgChannelJoined")
        }
    }

    /** Shows the room from the manager's state (also when reopened from the floating window, whose bubble goes). */
    private fun resumeRoom() {
        // Removes the floating bubble if there is one, so a room shown full screen never keeps its
        // bubble.
        LiveEventBus.get("removeLiveFloatingView", String::class.java).post("removeLiveFloatingView")
        manager.onMessage = { onLiveMsg(it) }
        // Shows the seconds as mm:ss; for example, 125 gives 02:05.
        manager.onVoiceTick = { findViewById<TextView>(R.id.live_voice_time).text = String.format("%02d:%02d", it / 60, it % 60) }
        manager.onVoiceTimeOut = { onVoiceTimeOut() }
        // Anchor and viewer see different controls: follow only for a viewer not yet following,
        // gift and voice request only for viewers, music only for the anchor. The call bar shows
        // only while the voice timer runs.
        val anchor = manager.isAnchor()
        setVisible(R.id.live_user_focus, !anchor && !manager.follow)
        setVisible(R.id.live_user_bottom_gift, !anchor)
        setVisible(R.id.live_user_voice_content, !anchor)
        setVisible(R.id.live_config_background_music, anchor)
        setVisible(R.id.live_user_voice_parent, manager.isVoiceTimerRunning())
        manager.onViewerCount = {
            findViewById<TextView>(R.id.live_user_fans_count).text = "$it"
            audienceAdapter?.setData(audience)
        }
        // Called once right away with the current count, so the counter and the audience strip are
        // right without waiting for a change.
        manager.onViewerCount?.invoke(manager.viewerCount)
        if (anchor) {
            findViewById<TextView>(R.id.live_user_name).text = manager.openLiveData?.item?.liveName
        } else {
            anchorInfo?.let { bindUserInfo(it) }
        }
        refreshMsgList()
    }

    private fun setVisible(id: Int, visible: Boolean) {
        // Does nothing for an id the layout doesn't contain.
        findViewById<View>(id)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun onLiveMsg(bean: LiveMsgBean) {
        // Kept messages go into manager.messageList, so the history survives a reopened room;
        // message types not listed here are ignored.
        when (bean.type) {
            MSG_TEXT, MSG_GIFT, MSG_FREE_TIME -> {
                manager.messageList.add(bean)
                refreshMsgList()
            }
            MSG_ENTER -> {
                manager.messageList.add(bean)
                audienceAdapter?.setData(audience)
                refreshMsgList()
                // Only the anchor answers an entry: a welcome (type 18) to that viewer with the
                // room notice, or an empty notice when there is none, and then the viewer's remark
                // name is loaded.
                if (manager.isAnchor()) {
                    // The anchor welcomes the viewer with the room's notice.
                    LiveSendMsgManager.instance.sendLiveMsgText(
                        MSG_WELCOME, targetUid = bean.uid, name = bean.name,
                        tips = manager.openLiveData?.item?.live_notice ?: "", onResult = AddLiveMessageAction8(this)
                    )
                    UserRemarkUtils.getInstance().loadRemarkNameById(bean.uid, AppendEnterMessageAction(this, bean))
                }
            }
            MSG_WELCOME -> {
                manager.messageList.add(bean)
                refreshMsgList()
            }
            // Only the anchor acts on a link request: it switches to the link channel, records the
            // linked uid, then loads that uid's remark name for SendEnterMessageAction.
            MSG_LINK_START -> if (manager.isAnchor()) {
                manager.setChannel(bean.lmChannel)
                manager.setLmId(bean.uid)
                UserRemarkUtils.getInstance().loadRemarkNameById(bean.uid, SendEnterMessageAction(bean, this))
            }
            MSG_LINK_END -> if (manager.isAnchor()) {
                manager.stopVoice()
                setVisible(R.id.live_user_voice_parent, false)
            }
            // Only viewers react. The anchor info is read before leaving the channel; the dialog
            // gets uid 0 when it is unknown, and the followed flag is true only for is_follow 1.
            MSG_LIVE_END -> if (!manager.isAnchor()) {
                val info = anchorInfo?.user
                manager.leaveChannel()
                LiveAnchorExitDialog(info?.uid ?: 0, info?.avatar, info?.nickname, info?.is_follow == 1,
                    ReturnToLiveListAction3(this)).show(supportFragmentManager, "")
            }
        }
    }

    fun refreshMsgList() {
        // Gives the whole list to the adapter and scrolls to the newest row; an empty list skips
        // the scroll, whose index would be -1.
        msgAdapter?.setData(manager.messageList)
        if (manager.messageList.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.live_msg_rc).scrollToPosition(manager.messageList.size - 1)
        }
    }

    /** A local notice line in the room's tip view (not sent to the channel). */
    fun appendTipMessage(text: String) {
        showTip(text)
    }

    private fun showTip(text: String) {
        tips.add(text)
        // Only the first tip starts the tip view; later tips are only added to the shared list.
        if (tips.size == 1) {
            LiveAnchorManager.instance.showLiveTip(findViewById(R.id.live_tip), text, tips)
        }
    }

    /** The linked user shown on the anchor's call status view. */
    fun refreshVoiceView(avatar: String?, uid: Int?, name: String?, isVip: Int) {
        // Shows the call bar with the linked user; the VIP icon shows only when isVip is 1.
        setVisible(R.id.live_user_voice_parent, true)
        ImageLoaderUtils.loadImage(findViewById(R.id.live_voice_user_avatar), avatar ?: "")
        findViewById<TextView>(R.id.live_voice_user_phone).text = name
        setVisible(R.id.live_voice_user_vip_iv, isVip == 1)
    }

    fun bindUserInfo(info: LiveUserInfoBean?) {
        // Stored first, even when null. With no user, nothing on screen changes.
        anchorInfo = info
        val user = info?.user ?: return
        manager.nickname = user.nickname
        findViewById<TextView>(R.id.live_user_name).text = user.nickname
        ImageLoaderUtils.loadImage(findViewById<ImageView>(R.id.live_user_photo), user.avatar)
    }

    fun refreshFocus() {
        setVisible(R.id.live_user_focus, !manager.isAnchor() && !manager.follow)
    }

    private fun followAnchor(then: () -> Unit = {}) {
        // Without an anchor uid no request is made. On success the follow state is saved, the
        // button is hidden, the stored user name goes to PostFocusMessageCallback, and then the
        // caller's then runs; a failure does nothing.
        val uid = manager.anchorUid ?: return
        FocusUserUtils.getInstance().followUser(this, uid, {
            manager.setFollow(true)
            refreshFocus()
            SpHelper.getInstance().getWithCallback("UserName", "", PostFocusMessageCallback(this))
            then()
        }, {})
    }

    private fun showUserCard(uid: Int) {
        LiveUserContentDialog(manager.sessionId, uid) {}.show(supportFragmentManager, "")
    }

    private fun openGifts() {
        // The gift sheet gets the session id in title and the anchor uid in count; without an
        // anchor uid nothing opens.
        val intent = Intent(this, LiveGiftBottomActivity::class.java)
        intent.putExtra("position", "live")
        val entity = LivePreEntity()
        entity.title = manager.sessionId
        entity.count = manager.anchorUid ?: return
        intent.putExtra("liveEntity", entity)
        activityResultLauncher.launch(intent)
    }

    /** The gift sheet hands back the paid gift: it goes to the room as a gift message. */
    override fun handleActivityResult(resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK, or one without a gift bean, is ignored.
        if (resultCode != Activity.RESULT_OK) return
        val gift = data?.getSerializableExtra("liveGiftBean") as? LiveGiftBean ?: return
        LiveSendMsgManager.instance.sendLiveMsgText(
            MSG_GIFT, gift = Gift(gift.count, gift.name, gift.img, gift.cartoon_url), onResult = AddLiveMessageAction4(this)
        )
    }

    /** A viewer asks to talk with the anchor (连麦): price, then the known-rules tip, then the link. */
    private fun askVoice() {
        // Ignored while a call is already being timed.
        if (manager.isVoiceTimerRunning()) return
        LiveVoiceDialog(anchorInfo?.user?.avatar, manager.joinLiveBean?.item?.price) {
            VoiceTipRequestAction(this).invoke()
        }.show(supportFragmentManager, "")
    }

    fun startCallVoice() {
        // The voice path is uploaded first; its result is passed to LiveCallVoiceAction.
        LiveUserManager.instance.uploadVoicePath(pageTag) { LiveCallVoiceAction(it, this).invoke() }
    }

    fun showCallStatus() {
        // Marks this viewer as speaking and shows the call bar with the anchor's avatar and name.
        manager.setSpeaking(true)
        setVisible(R.id.live_user_voice_parent, true)
        ImageLoaderUtils.loadImage(findViewById(R.id.live_voice_user_avatar), anchorInfo?.user?.avatar ?: "")
        findViewById<TextView>(R.id.live_voice_user_phone).text = anchorInfo?.user?.nickname
    }

    private fun hangUpVoice(closeType: Int) {
        // Without a link channel there is nothing to hang up. After the server hangs up, a
        // link-end message goes to the anchor and the local call stops.
        val channel = manager.channel ?: return
        LiveUserManager.instance.hangUp(channel, closeType) {
            LiveSendMsgManager.instance.sendLiveMsg(MSG_LINK_END, manager.anchorUid)
            manager.stopVoice()
            setVisible(R.id.live_user_voice_parent, false)
        }
    }

    private fun onVoiceTimeOut() {
        // The call is hung up first with close type 10. The top-up dialog, which uses the room's
        // recharge config, is skipped when there is no join data.
        hangUpVoice(10)
        val item = manager.joinLiveBean?.item ?: return
        val config = RechargeConfigBean(getString(R.string.live_voice_balance_out), item.recharge_config)
        BaseTitleDialog(
            getString(R.string.live_voice_balance_out), "", getString(R.string.cancel_text),
            getString(R.string.live_recharge), DismissTopUpDialogAction(), TopUpRechargeAction(config, this)
        ).show(supportFragmentManager, "")
    }

    fun getRechargeRequestCode(): Int = RECHARGE_REQUEST_CODE

    fun openRechargeFor(requestCode: Int, config: RechargeConfigBean) {
        BalanceNotActivity.start(this, manager.anchorUid, config)
    }

    private fun showExitDialog() {
        // Anchor: confirming ends the broadcast. A viewer already following gets the plain exit
        // dialog. Otherwise the first button follows and then exits, and the second only exits.
        when {
            manager.isAnchor() -> ConfirmDialog(
                getString(R.string.live_anchor_end_confirm), getString(R.string.live_end), getString(R.string.cancel_text),
                ExitDialogConfirmAction { endLive() }, ExitDialogHandlerA
            ).show(supportFragmentManager, "")
            manager.follow -> LiveExitDialog(null, null, null, DialogNoOpAction(), ExitLiveAction(this))
                .show(supportFragmentManager, "")
            else -> LiveExitDialog(
                getString(R.string.live_follow_and_exit), getString(R.string.live_exit), null,
                { followAnchor { ExitLiveAction(this).invoke() } }, ExitLiveAction(this)
            ).show(supportFragmentManager, "")
        }
    }

    /** The anchor ends the broadcast: live/{ch}/end, a last message to the room, then leave. */
    private fun endLive() {
        // The end message is sent before leaveChannel, and the screen closes last.
        LiveAnchorManager.instance.sendCode("")
        LiveSendMsgManager.instance.sendLiveMsg(MSG_LIVE_END)
        manager.leaveChannel()
        finish()
    }

    /** After the room has ended for this viewer: back to the list of rooms. */
    fun returnToLiveListNow() {
        startActivity(Intent(this, LiveListActivity::class.java))
        finish()
    }

    /** Keeps the room going behind a floating bubble that brings it back. */
    private fun toFloatingWindow() {
        // Without overlay permission only a toast shows and the room stays open.
        if (!Settings.canDrawOverlays(this)) {
            ToastUtils.showShortToast(getString(R.string.live_float_permission))
            return
        }
        // The bubble uses the application context, so it outlives this activity, which finishes
        // right after; the room itself stays in LiveManager.
        LiveFloatingView(applicationContext).showFloatingView(
            anchorInfo?.user?.avatar ?: ""
        )
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        showExitDialog()
    }

    class Launcher {
        /**
         * Both entry points put the room data under openLive, which onCreate reads, and add a
         * liveType of 1 or 0.
         */
        fun startTypeOne(activity: Activity, data: OpenLiveDateBean) = open(activity, data, 1)

        fun startOtherType(activity: Activity, data: OpenLiveDateBean) = open(activity, data, 0)

        private fun open(activity: Activity, data: OpenLiveDateBean, type: Int) {
            val intent = Intent(activity, NewLiveActivity::class.java)
            intent.putExtra("openLive", data)
            intent.putExtra("liveType", type)
            activity.startActivity(intent)
        }
    }

    companion object {
        const val RECHARGE_REQUEST_CODE = 1001

        // Room message types (LiveMsgBean.type); LiveMsgAdapter draws 0, 5/18, 9, 14 and 16.
        const val MSG_TEXT = 0
        const val MSG_LINK_START = 6
        const val MSG_LINK_END = 7
        const val MSG_ENTER = 9
        const val MSG_FREE_TIME = 14
        const val MSG_LIVE_END = 15
        const val MSG_GIFT = 16
        const val MSG_WELCOME = 18

        val launcher = Launcher()

        /** Brings back the room this process is in. */
        fun start(context: Context) {
            // Sends no extras, so onCreate resumes the held room or finishes. NEW_TASK lets a
            // context that isn't an activity start it, and SINGLE_TOP avoids a second copy when
            // the room is already on top.
            val intent = Intent(context, NewLiveActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }
}
