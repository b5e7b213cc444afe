package com.health.liaoyu.new_liaoyu.im.activity

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.health.liaoyu.R
import com.health.liaoyu.app.entity.LivePreEntity
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.OppositeUserArea
import com.health.liaoyu.new_liaoyu.bean.RechargeConfigBean
import com.health.liaoyu.new_liaoyu.bean.UserProFileBean
import com.health.liaoyu.new_liaoyu.im.adapter.ImChatAdapter
import com.health.liaoyu.new_liaoyu.im.adapter.ImMoreAdapter
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.im.view.ImMoreWordsView
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.room.database.LyRoomDatabase
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.health.liaoyu.old_live.liveGift.view.LiveGiftBottomActivity
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.MessageReceipt
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import java.util.LinkedList
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewImChatActivity : BaseActivity() {

    /**
     * Rebuilds the panel list from scratch on every call, so repeated calls never duplicate
     * entries. Order is extra areas, then the words or gift entry, then the fast buttons.
     */
    private fun initIsTeacherShowMore(fastButtons: List<OppositeUserArea>?) {
        moreAdapter?.data?.clear()
        extraAreas?.let { moreAdapter?.data?.addAll(it) }
        // Only one of the words entry or the gift entry is added, depending on hasGiftEntry.
        if (!hasGiftEntry) {
            moreAdapter?.data?.add(OppositeUserArea(iconId = R.drawable.icon_chat_more_send_words, text = CommonUtils.getActivityString(R.string.im_more_words), type = "words"))
        } else {
            moreAdapter?.data?.add(OppositeUserArea(iconId = 2131231090, text = CommonUtils.getActivityString(2131820804), type = "gift"))
        }
        if (!fastButtons.isNullOrEmpty()) {
            moreAdapter?.data?.addAll(fastButtons)
        }
        moreAdapter?.notifyDataSetChanged()
        moreAdapter?.setMoreClickListener { clickedArea ->
            when (clickedArea.type) {
                "camera" -> setVoiceState(true)
                "gift" -> {
                    val intent = Intent(this, LiveGiftBottomActivity::class.java)
                    intent.putExtra("position", "im")
                    val livePreEntity = LivePreEntity()
                    // With no opposite user id, the click ends here and the gift screen is not
                    // opened.
                    val userId = oppositeUser?.user?.id ?: return@setMoreClickListener
                    // The opposite user's id travels in the entity's count field.
                    livePreEntity.count = userId
                    intent.putExtra("liveEntity", livePreEntity)
                    startActivity(intent)
                }
                "photo" -> setVoiceState(false)
                "words" -> {
                    // The "words" entry toggles: if the panel's parent already has children, it
                    // clears them and shows the tips again; otherwise it hides the tips and shows
                    // the panel.
                    if (findViewById<ConstraintLayout>(R.id.im_more_words_view_parent).childCount > 0) {
                        findViewById<ConstraintLayout>(R.id.im_more_words_view_parent).removeAllViews()
                        CommonUtils.show(findViewById(R.id.tips_parent_view))
                    } else {
                        CommonUtils.hide(findViewById(R.id.tips_parent_view))
                        // The words view is created once and reused; its listeners are set again
                        // each time it is added.
                        if (moreWordsView == null) {
                            moreWordsView = ImMoreWordsView(this)
                            moreWordsView?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            moreWordsView?.initViews()
                        }
                        findViewById<ConstraintLayout>(R.id.im_more_words_view_parent).addView(moreWordsView)
                        moreWordsView?.setWordsClick(object : ImMoreWordsView.OnWordsClickListener {
                            override fun onWords(context: Context?, words: String?) {
                                chatAdapter?.sendMessage(words!!)
                            }
                        })
                        moreWordsView?.setWordsCloseClick(object : ImMoreWordsView.OnWordsCloseListener {
                            override fun onWordsCloseClick() {
                                findViewById<ConstraintLayout>(R.id.im_more_words_view_parent).removeAllViews()
                                CommonUtils.show(findViewById(R.id.tips_parent_view))
                            }
                        })
                    }
                }
                else -> UriJumper(clickedArea.uri, getTitleText()).handleUri()
            }
        }

    }

    private fun initTalentUserData() {
        // Runs on the IO dispatcher, and the empty handler swallows any failure, so a failed load
        // leaves earlier state unchanged.
        lifecycleScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }) {
            val apiService = GsonApiHolder().service
            // Without a session id or a returned user, nothing below runs and the previous
            // opposite user stays in place.
            val sessionId = getSessionId() ?: return@launch
            val oppositeUser = apiService.getUserByAccid(sessionId) ?: return@launch
            this@NewImChatActivity.oppositeUser = oppositeUser
            // Followed and online are true only when the field is exactly 1. Friend depends only
            // on chat being non-null.
            followed = oppositeUser.is_follow == 1
            friend = oppositeUser.chat != null
            online = oppositeUser.chat?.ask_authorization_status == 1
            val entity =
                LyRoomDatabase.getInstance()?.dao()?.getByUserId(oppositeUser.user?.id ?: 0)
            oppositeUser.user?.id?.let { chatAdapter?.setTalentId(it) }
            chatAdapter?.setShowTalentDetail(isSendEnabled)
            // View binding is switched to the main thread; the surrounding work stays on IO.
            withContext(Dispatchers.Main) {
                bindTalentDetail(entity?.nickname, oppositeUser)
            }
            getSendMessageCount()
            withContext(Dispatchers.Main) {
                loadTalentDetail(oppositeUser)
            }
            refreshMessages()
            refreshTalentHeader()
            if (isSendEnabled) {
                findViewById<TextView>(R.id.im_chat_voice_wallet_text).text = getString(R.string.title_balance)
            } else {
                findViewById<TextView>(R.id.im_chat_voice_wallet_text).text = getString(R.string.title_my_voice)
            }
        }
    }

    private fun initUserProFileData() {
        GsonApiHolder().service.getUserProfile().compose(ActivityTransformer(this@NewImChatActivity)).compose(ProgressUtils.getInstance().applyProgress(this@NewImChatActivity)).subscribe(object : BaseObserver<UserProFileBean?>() {
            override fun onSuccess(data: UserProFileBean?) {
                userProfile = data
                // The invitation is accepted only while isLoadingHistory is set. The hang-up below
                // runs on every successful load.
                if (isLoadingHistory) {
                    userProfile?.user?.user_id?.toInt()?.let {
                        ImChatVoiceManager.getInstance().acceptInvitation(it) {}
                    }
                }
                hangUpVoiceCall()
            }

            // Failures are ignored, so userProfile keeps its previous value.
            override fun onFailure(e: Throwable) = Unit

            override fun onFinish() {}
        })
    }

    private fun initRechargeConfig() {
        // A recharge config is shown only when the channel bean carries recharge_config; otherwise
        // nothing is shown.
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

    private var isLoaded = false
    private var hasGiftEntry: Boolean = false
    private var moreWordsView: ImMoreWordsView? = null
    private var chatAdapter: ImChatAdapter? = null
    private var moreAdapter: ImMoreAdapter? = null
    private var pendingMessages: LinkedList<IMMessage>? = null
    private var receiptObserver: Observer<List<MessageReceipt>>? = null
    private var revokeObserver: Observer<RevokeMsgNotification>? = null
    private var extraAreas: List<OppositeUserArea>? = null
    private var handler: ActivityHandler? = null
    private var voiceVisible: Boolean = false
    private var isVoiceMode: Boolean = false
    private var followed: Boolean = false
    private var toastShow = true
}
