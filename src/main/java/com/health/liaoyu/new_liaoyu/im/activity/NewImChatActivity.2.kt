package com.health.liaoyu.new_liaoyu.im.activity

import android.os.CountDownTimer
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.FastButton
import com.health.liaoyu.new_liaoyu.bean.OppositeUserBean
import com.health.liaoyu.new_liaoyu.bean.SetBlackUserBean
import com.health.liaoyu.new_liaoyu.bean.UserProFileBean
import com.health.liaoyu.new_liaoyu.im.adapter.ImChatAdapter
import com.health.liaoyu.new_liaoyu.im.adapter.ImMoreAdapter
import com.health.liaoyu.new_liaoyu.im.bean.NewImChatBean
import com.health.liaoyu.new_liaoyu.im.utils.ImSendMsgUtils
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.QiNiuUtils
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.ruffian.library.widget.RImageView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.LinkedList

class NewImChatActivity : BaseActivity() {

    private var chatAdapter: ImChatAdapter? = null
    /**
     * Incoming messages wait here until handleIncomingMessages drains them.
     */
    private var pendingMessages: LinkedList<IMMessage>? = null
    private var sessionId: String? = null

    private var userProfile: UserProFileBean? = null
    private var oppositeUser: OppositeUserBean? = null
    private var isFollowed = false
    private var hasGiftEntry = false
    private var isStopped = false

    private var currentDialog: BaseTitleDialog? = null
    private var countDownTimer: CountDownTimer? = null
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
    }

    private var isCallInProgress = false
    private var messageCount = 0
    private var isAppBarExpanded = false
    private var countdownTime = 0L
    private var uploadUtils: QiNiuUtils? = null
    private var moreAdapter: ImMoreAdapter? = null

    private fun updateChatState() {
        // The expanded app bar layout is applied again before scrolling, so the scroll target
        // reflects the current layout.
        if (isAppBarExpanded) {
            updateAppBarExpanded()
        }
        scrollToLatestMessage()
    }

    /**
     * 处理暂存的消息
     * 过滤当前会话消息，发送已读回执，更新列表并清空暂存消息
     */
    private fun handleIncomingMessages() {
        var addSuccess = false

        // Each pass clears the queue at its end, so messages from other sessions are never shown
        // and are dropped by that clear.
        while (pendingMessages?.size != 0) {
            pendingMessages?.forEachIndexed { _, imMessage ->
                if (imMessage.sessionId == sessionId) {
                    // Receipts go out only while the screen is not stopped and the client is
                    // logged in, but the message is added to the list either way.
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
                if (chatAdapter?.getMessages()?.isNotEmpty() == true) {
                    val firstMessage =
                        chatAdapter?.getMessages()?.firstOrNull { it.isReceivedMessage }
                    // A received message exists here, so the last { } call below always finds a
                    // match and cannot throw.
                    if (firstMessage != null) {
                        val lastMessage =
                            chatAdapter?.getMessages()?.last { it.isReceivedMessage }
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

        updateChatState()
    }

    private fun dismissTitleDialog() {
        if (currentDialog != null) {
            // The dialog is dismissed only while it is showing, so calling this more than once
            // does nothing extra.
            if (currentDialog?.dialog?.isShowing == true) {
                currentDialog?.dismiss()
            }
        }
    }

    /**
     * 关注/取关对方，成功后回调
     */
    private fun toggleFollow(onFollowed: () -> Unit) {
        // Sends 1 to follow when not yet followed and 0 to unfollow. isFollowed is not changed
        // here, so onFollowed has to update it. It runs only on success.
        oppositeUser?.user?.id?.toString()?.let { userId ->
            GsonApiHolder().getService().setFollow(userId, if (!isFollowed) 1 else 0)
                .compose(
                    ActivityTransformer(this)
                )
                .compose(
                    ProgressUtils.getInstance().showProgress(this)
                )
                .subscribe(object : BaseObserver<Any>() {
                    override fun onStart() {
                    }

                    override fun onSuccess(t: Any?) {
                        onFollowed.invoke()
                    }

                    override fun onFailure(e: Throwable) {
                    }
                })
        }
    }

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
            // copyTo is called without overwrite, so it throws if a file with this name already
            // exists. The timestamp in the name is what keeps repeated uploads apart.
            originFile.copyTo(copyFile)

            if (uploadUtils == null) {
                uploadUtils = QiNiuUtils(this)
            }
            // The remote key repeats the local file name, so the uploaded object and the copy
            // share one name.
            uploadUtils?.uploadFile(
                copyFile.absolutePath,
                "agora_" + userProfile?.user?.user_id + "_" + formatTimestamp + ".log",
                {
                    // userId stays empty unless the SpHelper callback runs before the send below.
                    var userId = ""
                    SpHelper.getInstance().getString("ServiceUserId", "") {
                        userId = it
                    }
                    // When the stored id equals the session id, both branches give the same value,
                    // so the log link always goes to the stored service account. The upload result
                    // is passed as the message content.
                    ImSendMsgUtils.getInstance().sendMessage(
                        if (getChatSessionId() != userId)
                            userId
                        else
                            getChatSessionId(), it,
                        { message -> chatAdapter?.addMessage(NewImChatBean(message)) },
                        { })
                    // The local copy is removed only after a successful upload. The failure lambda
                    // is empty, so a failed upload leaves the copy on disk.
                    copyFile.delete()
                }) {
            }
        } else {
            ToastUtils.showToast("\u6ca1\u6709\u58f0\u7f51\u65e5\u5fd7\u6587\u4ef6")
        }
    }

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
            uploadUtils?.uploadFile(
                copyFile.absolutePath,
                "agora_rtm_" + userProfile?.user?.user_id + "_" + formatTimestamp + ".log",
                {
                    var userId = ""
                    SpHelper.getInstance().getString("ServiceUserId", "") {
                        userId = it
                    }
                    ImSendMsgUtils.getInstance().sendMessage(
                        if (getChatSessionId() != userId)
                            userId
                        else
                            getChatSessionId(), it,
                        { message -> chatAdapter?.addMessage(NewImChatBean(message)) },
                        { })
                    copyFile.delete()
                }) {
            }
        } else {
            ToastUtils.showToast("\u6ca1\u6709\u58f0\u7f51\u65e5\u5fd7\u6587\u4ef6")
        }
    }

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
            uploadUtils?.uploadFile(
                copyFile.absolutePath,
                userProfile?.user?.user_id.toString() + "_" + formatTimestamp + ".log",
                {
                    var userId = ""
                    SpHelper.getInstance().getString("ServiceUserId", "") {
                        userId = it
                    }
                    ImSendMsgUtils.getInstance().sendMessage(
                        if (getChatSessionId() != userId)
                            userId
                        else
                            getChatSessionId(), it,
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
     * Unblocking runs at once with no confirmation and clears both the server list and the IM
     * blacklist. Blocking first asks for confirmation and then calls only the server.
     */
    private fun toggleBlockUser() {
        if (oppositeUser?.isBlack == true) {
            oppositeUser?.user?.id?.let {
                GsonApiHolder().getService().removeBlackUser(it)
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
                            // The local flag changes only when the server reports status 0. Any
                            // message it returns is shown in both cases.
                            if (t?.status == 0) oppositeUser?.isBlack = false
                            t?.msg?.let { ToastUtils.showToast(it) }
                        }

                        override fun onFailure(e: Throwable) {
                        }
                    })

                // The IM SDK call needs a logged-in client. Otherwise only the server side is
                // unblocked.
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
                            if (t?.status == 0) oppositeUser?.isBlack = true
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
        // The empty branch touches the view without switching to Main, so callers must already be
        // on the main thread for it.
        if (fastButtonList.isEmpty()) {
            CommonUtils.hide(findCachedViewById(R.id.im_fast_button_rc) as RecyclerView)
            return
        }

        // The handler only prints the stack trace.
        withContext(Dispatchers.Main + exceptionHandler) {
            CommonUtils.show(findCachedViewById(R.id.im_fast_button_rc) as RecyclerView)
        }
    }

    private fun setHeaderSelected(selected: Boolean) {
        // 设置文字颜色和状态
        (findCachedViewById(R.id.im_chat_back) as ImageView).isSelected = selected
        val userBackNameColor = if (selected)
            ContextCompat.getColor(this, 2131100402)
        else
            ContextCompat.getColor(this, 2131099692)

        (findCachedViewById(R.id.im_chat_back_user_name) as TextView).setTextColor(userBackNameColor)
        (findCachedViewById(R.id.im_chat_more) as ImageView).isSelected = selected

        // With a gift entry the avatar is hidden and the name is centred. Otherwise the avatar is
        // shown and the name sits vertically centred beside it.
        when {
            hasGiftEntry -> {
                CommonUtils.hide(findCachedViewById(R.id.im_user_photo) as RImageView)
                (findCachedViewById(R.id.im_chat_back_user_name) as TextView).gravity = Gravity.CENTER
            }
            else -> {
                CommonUtils.show(findCachedViewById(R.id.im_user_photo) as RImageView)
                (findCachedViewById(R.id.im_chat_back_user_name) as TextView).gravity = Gravity.CENTER_VERTICAL
            }
        }
    }

    /**
     * 创建倒计时，结束时回调
     */
    private fun startCountDown(millisInFuture: Long, onFinish: () -> Unit) {
        // The timer is only built here, with one-second ticks that do nothing. Nothing in this
        // method starts it, so the caller must call start().
        countDownTimer = object : CountDownTimer(millisInFuture, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                onFinish.invoke()
            }
        }
    }
}
