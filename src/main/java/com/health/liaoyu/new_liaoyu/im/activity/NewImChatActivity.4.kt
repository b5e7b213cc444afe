package com.health.liaoyu.new_liaoyu.im.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.AnswerListBean
import com.health.liaoyu.new_liaoyu.bean.OppositeUserBean
import com.health.liaoyu.new_liaoyu.bean.RechargeConfigBean
import com.health.liaoyu.new_liaoyu.bean.UserProFileBean
import com.health.liaoyu.new_liaoyu.bean.VoiceChannelBean
import com.health.liaoyu.new_liaoyu.compose.wallet.BalanceNotActivity
import com.health.liaoyu.new_liaoyu.im.adapter.ImChatAdapter
import com.health.liaoyu.new_liaoyu.im.adapter.ImMoreAdapter
import com.health.liaoyu.new_liaoyu.im.bean.NewImChatBean
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.new_liaoyu.manager.NimClientManager
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import de.hdodenhof.circleimageview.CircleImageView
import java.util.LinkedList

class NewImChatActivity : BaseActivity() {

    private var count = 0
    private var isReady = false
    private var oppositeUser: OppositeUserBean? = null
    private var hasGiftEntry = false
    private var isBusy = false
    private var hostLive = false
    var sessionId: String? = null
    private lateinit var chatAdapter: ImChatAdapter
    private lateinit var moreAdapter: ImMoreAdapter
    private var userProfile: UserProFileBean? = null
    private var messageList = LinkedList<IMMessage>()
    private var isLoaded = false
    private var isPaused = false

    private val historyCallback: RequestCallback<List<IMMessage>> =
        object : RequestCallback<List<IMMessage>> {

            // The returned list is not read here; handleIncomingMessages runs on every success,
            // including an empty result.
            override fun onSuccess(imMessages: List<IMMessage>?) {
                handleIncomingMessages()
            }

            // Failures and exceptions are dropped, leaving the chat as it was.
            override fun onFailed(code: Int) {}

            override fun onException(exception: Throwable) {}
        }


    /**
     * 刷新两个用户的头像和VIP标识
     */
    private fun refreshAvatarsAndVip() {
        // 对方用户的头像
        findViewById<CircleImageView>(R.id.im_chat_voice_user_phone)?.let {
            // A missing avatar is passed as an empty string rather than skipping the load.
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

    private fun showRechargeBalance(data: RechargeConfigBean) {
        BalanceNotActivity.startRecharge(this@NewImChatActivity, oppositeUser?.user?.id, data)
    }

    /**
     * 设置麦克风的开关
     */
    private fun setVoiceMicrophone(isVoiceOpen: Boolean) {
        ImChatVoiceManager.getInstance().muteLocalAudio(isVoiceOpen,VoiceMicrophoneCallback(isVoiceOpen,this))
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
        // The button state and label are updated before the speaker is switched, so they change
        // even if enableSpeakerphone does not succeed.
        if (isSpeaker) {
            findViewById<ImageView>(R.id.im_chat_voice_speaker).setSelected(true)
            findViewById<TextView>(R.id.im_chat_voice_speaker_tv).text = CommonUtils.getActivityString(2131820797)
        } else {
            findViewById<ImageView>(R.id.im_chat_voice_speaker).setSelected(false)
            findViewById<TextView>(R.id.im_chat_voice_speaker_tv).text = CommonUtils.getActivityString(2131820796)
        }
        ImChatVoiceManager.getInstance().enableSpeakerphone(isSpeaker,VoiceSpeakerCallback)
    }

    /**
     * 获取回答提问列表可见权限
     */
    private fun checkAnswerPermission(success: () -> Unit) {
        // Without an opposite user id, no request is made and success is never called.
        val userId = oppositeUser?.user?.id?.toInt() ?: return
        GsonApiHolder().service.getAnswerList(userId.toString(), 0)
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<AnswerListBean?>() {
                // Any failure, not only a denied permission, shows the authorization prompt.
                override fun onFailure(e: Throwable) {
                    BaseTitleDialog(
                        "需要授权",
                        "请提示用户从右上角打开“授权查看提问记录”开关，方可查看。",
                        null,
                        "确定",
                        null,
                        AnswerAuthDialogListener
                    ).show(supportFragmentManager, "")
                }

                override fun onSuccess(data: AnswerListBean?) {
                    // A successful response with no body does not call success.
                    if (data != null) success()
                }

                override fun onFinish() {}
            })
    }

    /**
     * 显示取消弹窗（可配置标题、内容、左/右按钮文字，回调）
     */
    private fun showCancelDialog(
        title: String,
        content: String = "",
        leftText: String,
        rightText: String,
        onLeftClick: () -> Unit,
        onRightClick: () -> Unit
    ) {
        BaseTitleDialog(title, content, leftText, rightText,CancelDialogListener(onLeftClick), ConfirmDialogListener(onRightClick))
            .show(supportFragmentManager, "")
    }

    // 取得对方备注名后打开语音通话页
    private fun initCallVoiceDialog(contentBean: VoiceChannelBean){
        // If the session id, own user id or opposite user id is missing, the call page is not
        // opened and nothing is shown to the user.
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

    fun loadMessageHistory(message: NewImChatBean? = null) {
        // Without a logged-in client, nothing is requested and historyCallback never fires.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            return
        }
        // With no anchor message, an empty P2P message stamped with the current time serves as the
        // anchor, so the first load starts from the newest history of this session.
        val anchor = message?.message ?: MessageBuilder.createEmptyMessage(
            sessionId,
            SessionTypeEnum.P2P,
            System.currentTimeMillis(),
        )
        // Pulls up to 20 messages per call; loading further back means passing the oldest loaded
        // message as the anchor.
        NIMClient.getService(MsgService::class.java)
            .pullMessageHistory(anchor, 20, true, false)
            .setCallback(historyCallback)
    }

    /**
     * 更新底部输入栏显隐。
     */
    private fun updateSendBarVisibility() {
        // Branches are tried in order, so a missing gift entry hides the bar whatever the voice
        // state is. Cases that match no branch leave the bar's visibility unchanged.
        when {
            !hasGiftEntry -> CommonUtils.hide(findViewById<ConstraintLayout>(R.id.im_chat_send_parent))
            hostLive && LiveManager.getInstance().isVoiceTimerRunning -> CommonUtils.hide(findViewById<ConstraintLayout>(R.id.im_chat_send_parent))
            !hostLive && !LiveManager.getInstance().isVoiceTimerRunning -> CommonUtils.show(findViewById<ConstraintLayout>(R.id.im_chat_send_parent))
        }
    }

    /**
     * 绑定会话页图标点击事件。
     */
    private fun bindCallButtons() {
        // Without a session id or a logged-in client, the icons keep their current visibility and
        // get no click listeners.
        val session = sessionId ?: return
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            return
        }
        val nimClientManager = NimClientManager.getInstance()
        CommonUtils.show(findViewById(R.id.im_chat_start))
        // Both icons are shown selected only when the session is a friend.
        findViewById<ImageView>(R.id.im_chat_start).setSelected(nimClientManager.isFriend(session))

        CommonUtils.show(findViewById(R.id.im_chat_voice_start))
        findViewById<ImageView>(R.id.im_chat_voice_start).setSelected(nimClientManager.isFriend(session))
        findViewById<ImageView>(R.id.im_chat_start)?.setOnClickListener { view ->
            onSessionViewClick(this, nimClientManager, session, view)
        }
        findViewById<ImageView>(R.id.im_chat_voice_start)?.setOnClickListener { view ->
            onSessionCloseClick(this, nimClientManager, session, view)
        }
    }

}
