package com.health.liaoyu.new_liaoyu.im.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.OppositeUserBean
import com.health.liaoyu.new_liaoyu.im.adapter.ImChatAdapter
import com.health.liaoyu.new_liaoyu.im.adapter.ImMoreAdapter
import com.health.liaoyu.new_liaoyu.im.utils.ImSendMsgUtils
import com.health.liaoyu.new_liaoyu.im.view.ImMoreWordsView
import com.health.liaoyu.new_liaoyu.im.view.NewImChatVoiceView
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.DimensionUtils
import com.health.liaoyu.new_liaoyu.utils.FocusUserUtils
import com.health.liaoyu.new_liaoyu.utils.KeyboardWatcher
import com.health.liaoyu.new_liaoyu.utils.SoftKeyBoardUtils
import com.health.liaoyu.new_liaoyu.view.SpaceItemDecoration
import com.health.liaoyu.utils.DeviceUtils
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.MessageReceipt
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import popup.CommonPopupWindow
import java.lang.ref.WeakReference

class NewImChatActivity : BaseActivity() {
    private var callSeconds: Int = 0
    private var isLoaded: Boolean = false
    private var morePopup: CommonPopupWindow? = null
    private var oppositeUser: OppositeUserBean? = null
    private var hasGiftEntry: Boolean = false
    private var isFollowed: Boolean = false
    private var isBlacklistMode: Boolean = false
    private var moreWordsView: ImMoreWordsView? = null
    private var countdownTime: Long = 0
    private var chatAdapter: ImChatAdapter? = null
    private var moreAdapter: ImMoreAdapter? = null
    private var receiptObserver: Observer<List<MessageReceipt>>? = null
    private var revokeObserver: Observer<RevokeMsgNotification>? = null
    private var handler: ActivityHandler? = null
    private var voiceView: NewImChatVoiceView? = null
    private var isBlocked: Boolean = false
    private var isFollowed2: Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        findViewById<ImageView>(R.id.im_chat_voice_img).setSelected(true)
        this.chatAdapter = ImChatAdapter(this, this.getTitleText()).apply {
            // The blacklist state is passed once, when the adapter is built.
            setClickBlocked(this@NewImChatActivity.isBlacklistMode)
        }
        findViewById<RecyclerView>(R.id.new_im_chat_rc).setAdapter(this.chatAdapter)
        findViewById<RecyclerView>(R.id.new_im_chat_rc).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER)
        findViewById<RecyclerView>(R.id.new_im_chat_rc)
            .addItemDecoration(SpaceItemDecoration(DimensionUtils.dpToPx(50f)))
        this.chatAdapter?.setVoiceClickListener(this.createVoiceClickListener())
        this.chatAdapter?.setItemClickListener(object : ImChatAdapter.ItemClickListener {
            override fun onClick() {
                this@NewImChatActivity.handleAdapterClick {}
            }
        })
        findViewById<EditText>(R.id.im_chat_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only input counts as empty, so the send button stays hidden. The text
                // sent is not trimmed.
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
        keyboardWatcher.setListener(object : KeyboardWatcher.KeyboardListener {
            override fun onVisibilityChanged(isVisible: Boolean) {
                if (isVisible) {
                    // This repeats the send-button rule because the keyboard can open with text
                    // already typed.
                    if (findViewById<EditText>(R.id.im_chat_edit).getText().toString().trim()
                            .isNotEmpty()
                    ) {
                        CommonUtils.show(findViewById<TextView>(R.id.im_chat_send_tv))
                    } else {
                        CommonUtils.hide(findViewById<TextView>(R.id.im_chat_send_tv))
                    }
                    // The more panel and the soft keyboard are never shown together; opening the
                    // keyboard closes the panel.
                    CommonUtils.hide(findViewById<ConstraintLayout>(R.id.im_chat_more_parent))
                    this@NewImChatActivity.onSoftKeyboardShown()
                    this@NewImChatActivity.findViewById<AppBarLayout>(R.id.im_chat_appbar)
                        .setExpanded(false, true)
                } else {
                    CommonUtils.hide(findViewById<TextView>(R.id.im_chat_send_tv))
                    this@NewImChatActivity.refreshVoiceMode()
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
                // The text is read when the block runs, not at click time. Whether it runs at all
                // is left to checkBeforeSend.
                val run = object : () -> Unit {
                    override fun invoke() {
                        val sessionId = this@NewImChatActivity.getSessionId()
                        ImSendMsgUtils.getInstanceLazy().sendTextMessage(sessionId, this@NewImChatActivity.findViewById<EditText>(R.id.im_chat_edit).getText().toString(), {}, {})
                        // The field is cleared right after the send call, whatever the send
                        // outcome. Clearing it also hides the send button through the text
                        // watcher.
                        this@NewImChatActivity.findViewById<EditText>(R.id.im_chat_edit).setText("")
                    }
                }

                checkBeforeSend(run)
            }
        findViewById<ImageView>(R.id.im_chat_face_icon).setOnClickListener { view -> onFaceIconClick(view) }
        findViewById<ImageView>(R.id.im_chat_other_icon).setOnClickListener { view: View? ->
            SoftKeyBoardUtils.getInstanceLazy().hideKeyboard(this@NewImChatActivity, this@NewImChatActivity.findViewById<EditText>(
                R.id.im_chat_edit))
            // 0 is View.VISIBLE, so this button toggles the panel: a second tap hides it instead
            // of showing it again.
            if(this@NewImChatActivity.findViewById<ConstraintLayout>(R.id.im_chat_more_parent).visibility == 0) {
                CommonUtils.hide(this@NewImChatActivity.findViewById<ConstraintLayout>(R.id.im_chat_more_parent))
            } else {
                // This must be assigned before message 1 is handled, because handleMessage reads a
                // lateinit property and would throw if it were still unset.
                this@NewImChatActivity.handler?.view = this@NewImChatActivity.findViewById<ConstraintLayout>(R.id.im_chat_more_parent)
                // The 350 ms delay lets the keyboard hidden above close before the panel is shown.
                // A null handler means the panel never appears.
                this@NewImChatActivity.handler?.postDelayed({
                    sendHandlerMessage(this@NewImChatActivity)
                }, 350)
            }
        }
        findViewById<ImageView>(R.id.im_chat_voice_img).setOnClickListener { view -> onVoiceImgClick(this, view) }
        this@NewImChatActivity.findViewById<TextView>(R.id.im_chat_voice_tv).setOnTouchListener { view, event ->
            onVoiceTouch(this, view, event)
        }
        this@NewImChatActivity.findViewById<RecyclerView>(R.id.new_im_chat_rc).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Distance scrolled towards the top since the last idle state
            private var totalDy = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only upward-revealing scrolls (dy <= 0) are counted. Scrolling toward newer
                // messages never adds to the total.
                if(dy <= 0) {
                    totalDy += Math.abs(dy)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The keyboard is hidden on every scroll state change, including the change back
                // to idle.
                SoftKeyBoardUtils.getInstanceLazy().hideKeyboard(this@NewImChatActivity, this@NewImChatActivity.findViewById<EditText>(R.id.im_chat_edit))
                // State 0 is SCROLL_STATE_IDLE. For example, three scroll steps of -80 px add up
                // to 240, which is at least 200, so the app bar expands.
                if(newState == 0 && totalDy >= 200) {
                    if(!this@NewImChatActivity.findViewById<AppBarLayout>(R.id.im_chat_appbar).isLiftOnScroll) {
                        this@NewImChatActivity.findViewById<AppBarLayout>(R.id.im_chat_appbar).setExpanded(true, true)
                    }
                }
                // This resets on every state change, not only on idle. After a fling, only the
                // distance covered while settling reaches the idle check.
                this.totalDy = 0
                // Reaching the top when idle loads older history, anchored on the first message
                // shown. An empty or missing list passes null.
                if(newState == 0 && !this@NewImChatActivity.findViewById<RecyclerView>(R.id.new_im_chat_rc).canScrollVertically(-1)) {
                    val currentList = this@NewImChatActivity.chatAdapter?.messages
                    this@NewImChatActivity.loadHistoryMessages(currentList?.getOrNull(0))
                }
            }

        })

        findViewById<ImageView>(R.id.im_chat_back).setOnClickListener { view -> onBackClick(this, view) }
        findViewById<ImageView>(R.id.im_chat_voice_back).setOnClickListener { view -> onVoiceBackClick(this, view) }
        this@NewImChatActivity.findViewById<ImageView?>(R.id.im_chat_more)
            ?.setOnClickListener { view -> onMoreClick(this, view) }
        this@NewImChatActivity.findViewById<ImageView?>(R.id.im_chat_voice_more)
            ?.setOnClickListener { view -> onVoiceMoreClick(this, view) }
        this@NewImChatActivity.findViewById<TextView?>(R.id.im_chat_focus)
            ?.setOnClickListener { view -> onFocusClick(this, view) }
        findViewById<LinearLayout?>(R.id.im_chat_voice_wallet_parent)
            ?.setOnClickListener { view -> onWalletClick(this, view) }
        findViewById<ConstraintLayout?>(R.id.im_chat_talent_top_bar)
            ?.setOnClickListener { view -> onTalentTopBarClick(this, view) }
        findViewById<AppBarLayout>(R.id.im_chat_appbar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(this, appBarLayout, verticalOffset)
        })
        // The chat starts with the app bar collapsed. It is collapsed again whenever the keyboard
        // opens.
        findViewById<AppBarLayout>(R.id.im_chat_appbar).setExpanded(false, true)
    }

    private fun showMorePoup() {
        // The popup is inflated once and kept for later calls.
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
                // With a gift entry, question history replaces log upload. Its label follows
                // isFollowed, while the follow item below follows isFollowed2.
                if (this@NewImChatActivity.hasGiftEntry) {
                    CommonUtils.show(view.findViewById<View>(R.id.tv_question_history))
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
                    // The popup is dismissed first, so it closes even when no user id is known and
                    // nothing else happens.
                    this@NewImChatActivity.morePopup?.dismiss()
                    val userId = this@NewImChatActivity.oppositeUser?.user?.id
                    if (userId != null) {
                        // Only the isFollowed2 case asks for confirmation before calling the
                        // utility. The other case posts straight away.
                        if (this@NewImChatActivity.isFollowed2) {
                            showConfirmDialog("不再关注当前用户？", cancelText = "关闭", confirmText = "不再关注", onCancel = {}, onConfirm = {
                                FocusUserUtils.getInstance().followUser(
                                    this@NewImChatActivity,
                                    userId,
                                    {},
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

                view.findViewById<TextView>(R.id.tv_question_history).setOnClickListener { clicked ->
                    onQuestionHistoryClick(this@NewImChatActivity, view, clicked)
                }

                view.findViewById<TextView>(R.id.tv_black)
                    .setText(if (this@NewImChatActivity.oppositeUser == null || !this@NewImChatActivity.oppositeUser!!.isBlack()) "拉黑" else "取消拉黑")
                view.findViewById<View>(R.id.tv_black).setOnClickListener { clicked ->
                    onBlackClick(this@NewImChatActivity, clicked)
                }

                view.findViewById<View>(R.id.tv_black_list).setOnClickListener { clicked ->
                    onBlackListClick(this@NewImChatActivity, clicked)
                }

                view.findViewById<View>(R.id.tv_report).setOnClickListener { clicked ->
                    onReportClick(this@NewImChatActivity, clicked)
                }

                view.findViewById<View>(R.id.dialog_im_more_tv4).setOnClickListener { clicked ->
                    onMoreItemClick(this@NewImChatActivity, clicked)
                }
            }
        }

        contentPopup?.build()
        // The negative offset of 10 dp pulls the popup up so it overlaps its anchor.
        this.morePopup?.showAsDropDown(this.findViewById<ImageView>(R.id.im_chat_more), 0, -DeviceUtils.dpToPxInt(this, 10))
    }


    companion object {
        private fun sendHandlerMessage(activity: NewImChatActivity) {
            // With no handler there is nowhere to post, so the panel simply stays hidden.
            val activityHandler: ActivityHandler = activity.handler ?: return
            activityHandler.sendEmptyMessage(1)
        }

    }

    // Shows the stored view when message 1 arrives while the activity is still alive.
    class ActivityHandler(activity: Activity) : Handler(activity.getMainLooper()) {
        /**
         * Only a weak reference is kept, so a pending message does not hold the activity. Messages
         * that arrive after it is collected are dropped.
         */
        private val activityRef: WeakReference<Activity?> = WeakReference<Activity?>(activity)
        lateinit var view: View;

        override fun handleMessage(msg: Message) {
            if (activityRef.get() != null) {
                when (msg.what) {
                    1 -> CommonUtils.show(view)
                }
            }
        }
    }



}
