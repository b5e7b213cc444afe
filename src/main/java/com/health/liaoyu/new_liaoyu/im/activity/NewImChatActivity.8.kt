package com.health.liaoyu.new_liaoyu.im.activity

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.app.MarkVoiceActivity
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.Bubble
import com.health.liaoyu.new_liaoyu.bean.RechargeConfigBean
import com.health.liaoyu.new_liaoyu.bean.UserProFileBean
import com.health.liaoyu.new_liaoyu.bean.VoiceChannelBean
import com.health.liaoyu.new_liaoyu.bean.VoiceTipsNum
import com.health.liaoyu.new_liaoyu.im.adapter.ImChatAdapter
import com.health.liaoyu.new_liaoyu.im.adapter.ImMoreAdapter
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.im.view.CircularProgressView
import com.health.liaoyu.new_liaoyu.im.view.NewImChatVoiceView
import com.health.liaoyu.new_liaoyu.manager.NimClientManager
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.new_liaoyu.utils.Utils
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.health.liaoyu.utils.TimeUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.LinkedList

class NewImChatActivity : BaseActivity() {
    private var callSeconds = 0
    private var countDownTimer: CountDownTimer? = null
    private var appBarExpanded = true
    private var currentDialog: BaseTitleDialog? = null
    private var chatAdapter: ImChatAdapter? = null
    private var moreAdapter: ImMoreAdapter? = null
    private var hasGiftEntry = false
    private var userProfile: UserProFileBean? = null
    private var isLoaded = false
    /**
     * 消息缓存
     */
    private var pendingMessages: LinkedList<IMMessage?>? = null

    /**
     * 接收消息监听者
     */
    private var messageObserver: Observer<List<IMMessage>>? = null

    private var isCallInProgress = false
    private var handler: VoiceCallHandler? = null
    private var chatVoiceView: NewImChatVoiceView? = null
    private var isMicOn = true

    private fun observeVoiceEvents() {
        // 加入频道
        LiveEventBus.get("ImChatVoiceAddChannel", String::class.java).observe(this) {
            // Bus events are app-wide, so this screen acts only when the active voice session is
            // this chat's.
            if (sessionId == ImChatVoiceManager.getSessionId()) {
                // Only the caller's side switches to secret mode and shows the bottom bar.
                if (ImChatVoiceManager.getCaller() == true) {
                    setSecretMode(true)
                    CommonUtils.show(findViewById<LinearLayout>(R.id.new_im_chat_bottom_parent))
                }
                CommonUtils.show(findViewById<TextView>(R.id.im_chat_send_number_tv))
                CommonUtils.hide(findViewById<ConstraintLayout>(R.id.im_chat_call_voice_parent))
                updateVisibility(true)

                val userName = findViewById<TextView>(R.id.im_chat_back_user_name).text.toString()
                // With no sessionId, the call service is not started.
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
                if (sessionId == ImChatVoiceManager.getSessionId()) {

                    // Only the caller shows the call entry again and releases the call.
                    if (ImChatVoiceManager.getCaller() == true) {
                        CommonUtils.show(findViewById<ConstraintLayout>(R.id.im_chat_call_voice_parent))
                        lifecycleScope.launch { releaseVoiceCallCoroutine() }
                    }

                    updateVisibility(false)
                    resetVoiceState()
                    refreshVoiceState()
                }
            }
        // 频道异常回调
        LiveEventBus.get("ImChatVoiceChannelError", String::class.java)
            .observe(this) {
                LogUtils.info("离开频道3", "==RTM")
                if (sessionId == ImChatVoiceManager.getSessionId()) {
                    if (ImChatVoiceManager.getCaller() == true) {
                        CommonUtils.show(findViewById<ConstraintLayout>(R.id.im_chat_call_voice_parent))

                        lifecycleScope.launch { releaseVoiceErrorCoroutine() }
                    }
                    updateVisibility(false)
                    resetVoiceState()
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
            if (sessionId == ImChatVoiceManager.getSessionId()) {
                var rechargeConfigBean: RechargeConfigBean? = null
                // rechargeConfigBean stays null unless both the channel bean and its
                // recharge_config exist.
                ImChatVoiceManager.getChannelBean()?.let {
                    it.recharge_config?.let {
                        rechargeConfigBean =
                            RechargeConfigBean(
                                ImChatVoiceManager.getChannelBean()?.msg,
                                it
                            )
                    }
                }
                // No dialog fragment is added to an activity that is finishing or destroyed.
                if (isFinishing || isDestroyed) return@observe
                val topUpDialog = BaseTitleDialog(
                    "余额不足了哦~", (it.msg ?: ""), "知道了", "充值", dismissDialogAction,
                    dismissAndRecharge(rechargeConfigBean, this)
                )
                supportFragmentManager.beginTransaction().add(topUpDialog, "").commit()
            }
        }
        // 评价回调
        LiveEventBus.get("ImChatEvaluation", Int::class.java).observe(this) {

            if (sessionId == ImChatVoiceManager.getSessionId()) {
                // 检查当前顶部 Activity
                if (ActivityManager.getInstance().currentActivity() is MarkVoiceActivity) {
                    return@observe // 如果是就不跳转
                }
                // 跳转到评价页面
                val intent = Intent(this, MarkVoiceActivity::class.java)
                intent.putExtra("avatar", getOppositeUser()?.user?.avatar)
                intent.putExtra("channel", ImChatVoiceManager.getChannelName())
                intent.putExtra("uid", getOppositeUser()?.user?.id?.toString())
                intent.putExtra("isFollow", isVoiceActive)
                startActivity(intent)
            }
        }
        // 通话时长
        LiveEventBus.get("ImChatVoiceTime", Int::class.java).observe(
            this
        ) {
            if (sessionId == ImChatVoiceManager.getSessionId()) {
                val tvVoiceTime = findViewById<TextView>(R.id.im_chat_voice_time)
                tvVoiceTime.text = TimeUtils.formatDuration(it)
            }
        }
        // 用户付费时长倒计时
        LiveEventBus.get("VoiceUserTimeTimer", Int::class.java)
            .observe(this) {
                val circleLoadingView = findViewById<CircularProgressView>(R.id.user_time_circle_loading_view)
                circleLoadingView.setProgress(it)
                val voiceWalletParent = findViewById<LinearLayout>(R.id.im_chat_voice_wallet_parent)
                // The wallet bar is shown the first time a countdown tick arrives while it is
                // hidden.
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
            resolveImageView(
                findViewById<ImageView>(R.id.my_net_type_img),
                findViewById<LinearLayout>(R.id.my_net_type_parent),
                it,
            )
        }
        // 对方网络状态
        LiveEventBus.get("UserNetworkQuality", Int::class.java).observe(this) {
            resolveImageView(
                findViewById<ImageView>(R.id.user_net_type_image),
                findViewById<LinearLayout>(R.id.user_net_type_parent),
                it,
            )
        }

        // 取消拉黑
        LiveEventBus.get("CancelBlackUser", Int::class.java)
            .observe(this) {
                // The flag is cleared only for the user shown in this chat.
                if (it == getOppositeUser()?.user?.id) {
                    getOppositeUser()?.black = false
                }
            }

        // 关注或取消关注回调
        LiveEventBus.get("FriendStarUpdate", String::class.java)
            .observe(this) {
                // Friend state is read only while logged in to NIM. Both the chat star and the
                // voice star mirror it.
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
            refreshVoiceState()
            // The dialog is kept in currentDialog, replacing any earlier reference.
            currentDialog =
                BaseTitleDialog(
                    "余额不足了哦",
                    "通话将在 $it 分钟后中断",
                    "知道了",
                    "充值",
                    dismissDialogAction,
                    dismissAndRefreshVoice(this)
                )
            currentDialog?.show(supportFragmentManager, "")
        }
    }

    private fun showVoiceTip(bubble: Bubble?) {
        if (bubble == null) {
            CommonUtils.hide(findViewById<LinearLayout>(R.id.voice_tip_parent))
            CommonUtils.hide(findViewById<ImageView>(R.id.voice_tip_iv))
            return
        }
        val voiceTip =
            MMKVUtils.getParcelable("voiceTipNum", VoiceTipsNum::class.java)
        val voiceTipData: VoiceTipsNum
        // A missing record or a different bubble id starts a fresh VoiceTipsNum from the bubble's
        // times, so each new bubble gets its own quota.
        if (voiceTip == null || voiceTip.id != bubble.id) {
            voiceTipData = VoiceTipsNum(bubble.id, bubble.times)
            MMKVUtils.put("voiceTipNum", voiceTipData)
        } else {
            voiceTipData = voiceTip
            // times 0 means no limit, so the count is neither raised nor saved.
            if (voiceTipData.times != 0) {
                val isShow = findViewById<LinearLayout>(R.id.voice_tip_parent).visibility
                // A show is counted only while the tip is hidden, so repeated calls while it stays
                // visible do not use up the quota. For example, with times 2 and showNum 2, a
                // hidden tip moves to 3 and then stays hidden.
                if (isShow == View.GONE && voiceTipData.showNum <= voiceTipData.times) {
                    voiceTipData.showNum += 1
                }
                MMKVUtils.put("voiceTipNum", voiceTipData)
            }
        }
        // The tip shows while showNum has not passed times, or always when times is 0.
        if (voiceTipData.times == 0 || voiceTipData.times >= voiceTipData.showNum) {
            CommonUtils.show(findViewById<LinearLayout>(R.id.voice_tip_parent))
            CommonUtils.show(findViewById<ImageView>(R.id.voice_tip_iv))
            findViewById<TextView>(R.id.voice_tip_content_tv).text = bubble.content?:""
            if (bubble.can_close == 1) CommonUtils.show(findViewById<ImageView>(R.id.voice_tip_close_iv)) else CommonUtils.hide(findViewById<ImageView>(R.id.voice_tip_close_iv))
            if (bubble.auto_close_time > 0) {
                // The previous timer is cancelled first so an older auto-close cannot hide this
                // tip early.
                countDownTimer?.cancel()
                // auto_close_time is in seconds. For example, 5 gives 5000 ms.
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

    private fun hideVoiceTip(containerActivity: NewImChatActivity) {
        CommonUtils.hide(containerActivity.findViewById<LinearLayout>(R.id.voice_tip_parent))
        CommonUtils.hide(containerActivity.findViewById<ImageView>(R.id.voice_tip_iv))
    }

    private var isBlocked = false
    private fun setVoiceConnectVisible(isShow: Boolean) {
        isBlocked = isShow
        // Opening the panel always resets the call to mic on, speaker off and not in progress, and
        // rebinds its buttons.
        if (isShow) {
            isMicOn = true
            isCallInProgress = false
            setVoiceMicrophone(true)
            setVoiceSpeaker(false)

            CommonUtils.show(findViewById<ConstraintLayout>(R.id.im_chat_voice_connect_parent))
            findViewById<ImageView>(R.id.im_chat_voice_close).setOnClickListener {
                onEndConnectionClick(
                    this
                )
            }
            findViewById<ImageView>(R.id.im_chat_voice_microphone).setOnClickListener {
                onMicToggleClick(this)
            }
            findViewById<ImageView>(R.id.im_chat_voice_speaker).setOnClickListener {
                onSpeakerToggleClick(this)
            }

            val circleLoadingView = findViewById<CircularProgressView>(R.id.user_time_circle_loading_view)
            // The progress ring's maximum starts from the manager's remaining time. Later
            // VoiceUserSurplusTime events update it.
            circleLoadingView.setMaxProgress(ImChatVoiceManager.getInstance().surplusTime)
            // The wallet label depends on hasGiftEntry.
            if (hasGiftEntry) {
                findViewById<TextView>(R.id.im_chat_voice_wallet_text).text = getString(2131821123)
            } else {
                findViewById<TextView>(R.id.im_chat_voice_wallet_text).text = getString(2131820737)
            }
        } else {
            CommonUtils.hide(findViewById<ConstraintLayout>(R.id.im_chat_voice_connect_parent))
        }

        val viewTreeObserver =
            findViewById<ConstraintLayout>(R.id.im_chat_voice_connect_parent).viewTreeObserver

        // A pre-draw listener is added on both show and hide.
        viewTreeObserver.addOnPreDrawListener(
            ChatPreDrawListener(
                isShow,
                this
            )
        )
    }

    private class ChatPreDrawListener(
        private val isShow: Boolean,
        currentActivity: NewImChatActivity
    ) :
        ViewTreeObserver.OnPreDrawListener {
        /**
         * The listener is held by the view tree, so the activity is only weakly referenced. Once
         * it has been collected, onPreDraw does nothing and lets the frame draw.
         */
        private val weakReference: WeakReference<NewImChatActivity?> =
            WeakReference<NewImChatActivity?>(currentActivity)

        /**
         * Runs before every frame of the connect panel's view tree. With isShow true it
         * unregisters itself and returns false, which cancels that one frame's draw. With isShow
         * false it stays registered and scrolls on each pass.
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
                            .findViewById<RecyclerView>(R.id.im_chat_recyclerview)
                            .layoutManager as LinearLayoutManager
                    // The adapter must already be set when this runs, or the !! throws.
                    linearLayoutManager.scrollToPosition(it.chatAdapter!!.itemCount - 1)
                    // The offset is the bottom bar's measured height. For example, with 20 items
                    // and a 150 px bar, item 19 is placed 150 px from the list's top edge.
                    linearLayoutManager.scrollToPositionWithOffset(
                        it.chatAdapter!!.itemCount - 1,
                        mainAddFrameLayoutHeight
                    )
                } else {
                    it.findViewById<ConstraintLayout>(R.id.im_chat_voice_connect_parent)
                        .viewTreeObserver.removeOnPreDrawListener(this)
                    return false
                }
            }
            return true
        }
    }
}
