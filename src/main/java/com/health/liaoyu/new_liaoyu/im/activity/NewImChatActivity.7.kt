package com.health.liaoyu.new_liaoyu.im.activity

import android.view.MotionEvent
import android.view.View
import android.widget.Chronometer
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.activity.user.NewTalentDetailActivity
import com.health.liaoyu.new_liaoyu.bean.OppositeUserBean
import com.health.liaoyu.new_liaoyu.bean.UserProFileBean
import com.health.liaoyu.new_liaoyu.bean.UserRemarkBean
import com.health.liaoyu.new_liaoyu.compose.user.UserBlackListActivity
import com.health.liaoyu.new_liaoyu.im.adapter.ImChatAdapter
import com.health.liaoyu.new_liaoyu.im.adapter.ImMoreAdapter
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.im.utils.AudioRecorderUtils
import com.health.liaoyu.new_liaoyu.im.view.ImNickNameDialog
import com.health.liaoyu.new_liaoyu.im.view.RemarkDialog
import com.health.liaoyu.new_liaoyu.manager.AgoraManager
import com.health.liaoyu.new_liaoyu.manager.NimClientManager
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.NewImageUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils
import com.health.liaoyu.new_liaoyu.utils.SoftKeyBoardUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.dialog.ReportDialog
import popup.CommonPopupWindow
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.MessageReceipt
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.LinkedList
import kotlin.math.abs

class NewImChatActivity : BaseActivity() {
    /**
     * Any uncaught failure in a coroutine launched with this handler shows a toast and closes the
     * screen instead of leaving it half-loaded.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ ->
        ToastUtils.show("发生未知错误，请重试！")
        finish()
    }

    private var isLoaded = false
    private var morePopup: CommonPopupWindow? = null
    private var oppositeUser: OppositeUserBean? = null
    private var hasGiftEntry = false
    var sessionId: String? = null
        private set
    private var imRcMarginJob: Job? = null
    private var isAppBarExpanded: Boolean = false

    private var chatAdapter: ImChatAdapter? = null
    private var moreAdapter: ImMoreAdapter? = null

    private var userProfile: UserProFileBean? = null
    private var pendingMessages: LinkedList<IMMessage>? = null
    private var incomingMessageObserver: Observer<IMMessage>? = null
    private var receiptObserver: Observer<List<MessageReceipt>>? = null
    private var revokeObserver: Observer<RevokeMsgNotification>? = null
    private var handler: VoiceCallHandler? = null

    private var audioRecorder: AudioRecorderUtils? = null

    private var isCall = false
    private var isBlocked = false
    private var isCallInProgress = false
    private var messageCount = 0
    private var appBarExpanded = true

    private val onReportClick: (View) -> Unit = { _ ->
        oppositeUser?.user?.id?.let { userId ->
            ReportDialog("im", userId).show(
                supportFragmentManager,
                ""
            )
            // The popup closes only when a report dialog was opened.
            morePopup?.dismissPopup()
        }
    }

    private val onBackClickWithVoiceCheck: (View) -> Unit = { _ ->
        if (ImChatVoiceManager.isInCall() && isCallInProgress) {
            confirmBeforeExit {
                finish()
            }
        } else {
            finish()
        }
    }

    private val onVoiceConnectBackClick: (View) -> Unit = { _ ->
        if (ImChatVoiceManager.isInCall() && isCallInProgress) {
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
            // Selected means the text field is showing. Switching to hold-to-talk also hides the
            // keyboard so it does not cover the voice button.
            findViewById<ImageView>(R.id.im_chat_voice_img).isSelected = false
            CommonUtils.show(findViewById<TextView>(R.id.im_chat_voice_tv))
            CommonUtils.hide(findViewById<EditText>(R.id.im_chat_edit))

            SoftKeyBoardUtils.getInstanceLazy().hideKeyboard(this, findViewById<EditText>(R.id.im_chat_edit))
        } else {
            findViewById<ImageView>(R.id.im_chat_voice_img).isSelected = true

            CommonUtils.hide(findViewById<TextView>(R.id.im_chat_voice_tv))
            CommonUtils.show(findViewById<EditText>(R.id.im_chat_edit))
        }
    }

    private fun onQuestionAuthClick(contentView: View) {
        toggleFollow {
            // The label is set after the toggle completes, so it reflects the new isRewardLoaded
            // value.
            contentView.findViewById<TextView>(2131363154).text =
                if (!isRewardLoaded) "授权查看提问记录" else "关闭提问记录查看授权"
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

    private val onNickNameClick: (View) -> Unit = { _ ->
        oppositeUser?.user?.id?.let { userId ->
            sessionId?.let { session ->
                val currentNickName: String =
                    findViewById<TextView>(R.id.im_chat_back_user_name).text.toString()
                // The dialog starts from the name currently shown in the header.
                ImNickNameDialog(userId, session, currentNickName).show(
                    supportFragmentManager,
                    ""
                )
                morePopup?.dismissPopup()
            }
        }
    }

    private val onMoreClick: (View) -> Unit = { _ ->
        showMorePopup()
    }

    private val onMoreIconClick: (View) -> Unit = { _ ->
        showMorePopup()
    }

    private val onRechargeClick: (View) -> Unit = { _ ->
        initRechargeConfig()
    }

    private fun toggleStarFriend(manager: NimClientManager, account: String) {
        // Nothing happens unless the IM client is logged in.
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            // A star is a friend relation. Removing it asks for confirmation; adding it does not.
            if (manager.isFriend(account)) {
                showConfirmDialog(
                    "不再星标当前用户？",
                    cancelText = "关闭",
                    confirmText = "不再星标",
                    onCancel = {
                    },
                    onConfirm = {
                        manager.removeFriend(account, {
                            // Both star icons are re-read from isFriend after the call returns
                            // rather than assumed, and other screens are told which account
                            // changed.
                            findViewById<ImageView>(R.id.im_chat_start).isSelected = manager.isFriend(account)
                            findViewById<ImageView>(R.id.im_chat_voice_start).isSelected = manager.isFriend(account)
                            LiveEventBus.get("FriendStarUpdate").postOrderly(account)
                        }, {
                        })
                    }
                )
            } else {
                manager.addFriend2(account, {
                    findViewById<ImageView>(R.id.im_chat_start).isSelected = manager.isFriend(account)
                    findViewById<ImageView>(R.id.im_chat_voice_start).isSelected = manager.isFriend(account)
                    LiveEventBus.get("FriendStarUpdate").postOrderly(account)
                }, {
                })
            }
        }
    }

    // Hold-to-talk recording; touches are ignored while the voice manager is busy.
    private val onVoiceTouch: (View, MotionEvent) -> Boolean = { view, event ->
        if (!ImChatVoiceManager.getInstance().checkBusy()) {
            // The recorder is built on the first touch and reused for every later gesture.
            if (audioRecorder == null) {
                audioRecorder = AudioRecorderUtils(
                    this,
                    findViewById<TextView>(R.id.im_chat_voice_tv),
                    findViewById<TextView>(R.id.timer_tip),
                    findViewById<LinearLayout>(R.id.timer_tip_container),
                    findViewById<FrameLayout>(R.id.layoutPlayAudio),
                    findViewById<Chronometer>(R.id.timer)
                ) { _, _ ->
                    runAfterAuth {
                    }
                }
            }
            // Every motion event goes to the recorder, which follows press, move and release
            // itself.
            audioRecorder?.onTouchAction(view, event)
        }

        true
    }

    private val onUserIdClick: (View) -> Unit = { _ ->
        postFocusUser(oppositeUser?.user?.id)
    }

    // Keeps the list's top margin aligned every 10 ms until the job is cancelled.
    private fun startImRcMarginTop() {
        // Runs on the main thread every 10 ms until cancelled; imRcMarginJob is the handle for
        // cancelling it, and lifecycleScope also cancels it when the activity is destroyed.
        imRcMarginJob = lifecycleScope.launch(Dispatchers.Main + exceptionHandler) {
            while (true) {
                alignRecyclerTopMargin()
                delay(10L)
            }
        }
    }

    private fun showAlbumSelector(isCamera: Boolean) {
        if (isCamera) {
            // The camera path needs camera permission and the gallery path needs storage
            // permission. Uploads run in lifecycleScope, so they stop if the activity is
            // destroyed.
            RxPermissionsUtils(this@NewImChatActivity).requestCamera {
                NewImageUtils.getInstance().takePhoto(this@NewImChatActivity) { paths ->
                    lifecycleScope.launch {
                        postImages(paths)
                    }
                }
            }
        } else {
            RxPermissionsUtils(this@NewImChatActivity).requestStorage {
                NewImageUtils.getInstance().selectImages(this@NewImChatActivity) { paths ->
                    lifecycleScope.launch {
                        postImages(paths)
                    }
                }
            }
        }
    }

    private fun showRemarkDialog() {
        // Without the other user's id no request is made.
        val id = oppositeUser?.user?.id ?: return
        GsonApiHolder().getApi().getUserRemark(id)
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showLoading(this))
            .subscribe(object : BaseObserver<UserRemarkBean>() {
                override fun onFailure(e: Throwable) {
                    ToastUtils.showToast("网络错误，请重试")
                }

                override fun onSuccess(t: UserRemarkBean?) {
                    // The dialog is shown only when sessionId is set; a missing remark opens it
                    // empty.
                    sessionId?.let { session ->
                        val currentRemark: String = t?.remark ?: ""
                        RemarkDialog(id, session, currentRemark)
                    }?.show(supportFragmentManager, "")
                }

                override fun onStart() {
                }
            })
    }

    private val voiceCall: () -> Unit = voiceCall@{
        // Every id must be present; if one is missing the call is skipped without a message.
        if (AgoraManager.getInstance().isConnected()) {
            val id = sessionId ?: return@voiceCall
            val userA =
                userProfile?.user?.user_id ?: return@voiceCall
            val userB =
                oppositeUser?.user?.id?.toString() ?: return@voiceCall
            ImChatVoiceManager.getInstance().startCall(
                id,
                userA,
                userB,
                getPageName()
            ) {
            }
        } else {
            ToastUtils.show("连线服务已断线")
        }
    }

    private fun startVoiceCall() {
        // voiceCall is the callback for the record-audio permission request.
        RxPermissionsUtils(this).requestRecordAudio(voiceCall)
    }

    private val onAvatarClick: (View) -> Unit = { _ ->
        if (hasGiftEntry) {
            oppositeUser?.user?.id?.let { userId ->
                NewTalentDetailActivity.start(this, userId, getPageName())
            }
        }
    }

    /**
     * While a call is shown, tips sit below the call panel; otherwise below the visible part of
     * the app bar. verticalOffset is 0 or negative, so a 300 px bar scrolled by -120 leaves 180
     * px.
     */
    private val offsetChangedListener1 =
        AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            setTipsTopMargin(
                if (ImChatVoiceManager.isInCall() && isCallInProgress)
                    findViewById<ConstraintLayout>(R.id.im_chat_voice_connect_parent).height
                else appBarLayout.height + verticalOffset
            )

            // Without a gift entry the header is never selected, whatever the scroll position.
            if (!hasGiftEntry) {
                setHeaderSelected(false)
            } else {
                // Offset 0 means fully expanded, and an absolute offset of at least
                // totalScrollRange means fully collapsed. Offsets in between leave the header
                // state unchanged.
                if (verticalOffset == 0) {
                    setHeaderSelected(true)
                    isAppBarExpanded = true
                } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    setHeaderSelected(false)
                    isAppBarExpanded = false
                }
            }
        }

}
