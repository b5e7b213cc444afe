/*
 * Renders a NetEase NIM chat history as a RecyclerView list, one row per NewImChatBean, which
 * wraps an IMMessage. getItemViewType sorts each entry into a tip, received or sent row, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder empties the row's content
 * container, adds a freshly built bubble view through the add* helpers chosen by message type,
 * then sets the avatar, VIP badge and read label and decides whether to show a time label by
 * comparing with the previous message. The timeView field carries the row's time label from the
 * type branch to the shared time logic at the end of the same bind call. Avatar and voice clicks
 * are routed to the registered listeners or the talent page, depending on the flags set through
 * the setters.
 */
package com.health.liaoyu.new_liaoyu.im.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.activity.user.NewTalentDetailActivity
import com.health.liaoyu.new_liaoyu.im.bean.CustomAttachment
import com.health.liaoyu.new_liaoyu.im.bean.ImExpertCardBean
import com.health.liaoyu.new_liaoyu.im.bean.ImGiftCardBean
import com.health.liaoyu.new_liaoyu.im.bean.NewImChatBean
import com.health.liaoyu.new_liaoyu.im.view.ImExpertCardView
import com.health.liaoyu.new_liaoyu.im.view.NewImChatGiftView
import com.health.liaoyu.new_liaoyu.im.view.NewImChatImageView
import com.health.liaoyu.new_liaoyu.im.view.NewImChatTextView
import com.health.liaoyu.new_liaoyu.im.view.NewImChatVoiceView
import com.health.liaoyu.new_liaoyu.utils.ChatTimeFormatter
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.UserService

import transform.AvatarTransformation

/**
 * accountId is handed to the text and expert-card views and to the talent detail page; it may be
 * null.
 */
class ImChatAdapter(private val context: Context, private val accountId: String?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Time label of the row being bound right now, so it only means something inside a single
     * onBindViewHolder call; each branch sets it before the time logic at the end reads it.
     */
    private var timeView: TextView? = null
    /**
     * Optional listeners; while unset, the matching clicks do nothing.
     */
    private var voiceClickListener: VoiceClickListener? = null
    private var itemClickListener: ItemClickListener? = null
    /**
     * When true, an avatar click opens the talent detail page instead of calling
     * itemClickListener.
     */
    private var showTalentDetail = false
    /**
     * Checked first in handleAvatarClick, so while true it overrides both click routes.
     */
    private var clickBlocked = false
    /**
     * Stays null until setTalentUserId is called, and while null a talent-detail click does
     * nothing.
     */
    private var talentId: Int? = null

    interface VoiceClickListener {
        fun onVoiceClick(view: NewImChatVoiceView, message: IMMessage)
    }

    interface ItemClickListener {
        fun onItemClick()
    }

    fun setOnVoiceClickListener(click: VoiceClickListener) {
        voiceClickListener = click
    }

    fun setOnItemClickListener(click: ItemClickListener) {
        itemClickListener = click
    }

    fun setTalentDetailEnabled(enabled: Boolean) {
        showTalentDetail = enabled
    }

    fun setAvatarClickBlocked(blocked: Boolean) {
        clickBlocked = blocked
    }

    fun setTalentUserId(id: Int) {
        talentId = id
    }

    /**
     * Overwritten on every sent-row bind with the index of the last sent message, or -1 when there
     * is none.
     */
    private var lastReadIndex: Int = 0

    companion object {
        private const val TYPE_TIP = 3
        private const val TYPE_SELF = 2
        private const val TYPE_OTHER = 1
    }

    /**
     * Only addMessage changes the list from outside; it does not notify the adapter, so the caller
     * has to call a notify method before the new row appears.
     */
    var messages: MutableList<NewImChatBean>? = ArrayList()
        private set

    //时间显示间隔，现在是5分钟
    private var timeGapMillis: Long = 1000 * 60 * 5L

    fun addMessage(msg: NewImChatBean) {
        this.messages?.add(msg)
    }

    override fun getItemCount(): Int = messages?.size ?: 0

    /**
     * Tip messages are detected before direction, so a tip is always TYPE_TIP whoever sent it; a
     * null bean or message is not "received == true" and therefore falls to TYPE_SELF.
     */
    override fun getItemViewType(position: Int): Int {
        return if (messages?.get(position)?.message?.msgType == MsgTypeEnum.tip) {
            TYPE_TIP
        } else {
            if (messages?.get(position)?.isReceivedMessage == true) {
                TYPE_OTHER
            } else {
                TYPE_SELF
            }
        }
    }

    /**
     * A null bean or message, or an unsupported msgType inside a branch, returns early, so a
     * recycled row keeps whatever it showed before and skips the time logic.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val newImChatBean = messages?.get(position) ?: return
        val message = newImChatBean.message ?: return

        // Running on itemView makes every findViewById below resolve inside this row only.
        holder.itemView.run {
            when (holder.itemViewType) {
                TYPE_OTHER -> {
                    CommonUtils.run {
                        // The photo view is loaded here and again through coil further down when
                        // NIM is logged in, so both loads target the same ImageView.
                        ImageLoaderUtils.loadUserAvatar(findViewById(R.id.im_chat_other_msg_photo), message.fromAccount)
                    }
                    timeView = findViewById(R.id.im_chat_other_msg_time)
                    // Rows are recycled, so the container must be emptied first; otherwise bubbles
                    // from earlier messages would pile up in it.
                    findViewById<ConstraintLayout>(R.id.im_chat_other_msg_content).removeAllViews()
                    when (message.msgType) {
                        MsgTypeEnum.text -> {
                            addTextMessage(findViewById<ConstraintLayout>(R.id.im_chat_other_msg_content),message.content,false)
                        }
                        MsgTypeEnum.image -> {
                            addImageMessage(findViewById<ConstraintLayout>(R.id.im_chat_other_msg_content),message,false)
                        }
                        MsgTypeEnum.audio -> {
                            addVoiceMessage(findViewById<ConstraintLayout>(R.id.im_chat_other_msg_content),message,false)
                        }
                        MsgTypeEnum.custom -> {
                            addCustomAttachment(findViewById<ConstraintLayout>(R.id.im_chat_other_msg_content),message,false)
                        }
                        else -> return
                    }
                    // The row view is passed rather than the clicked view; handleAvatarClick only
                    // needs its context.
                    findViewById<ImageView>(R.id.im_chat_other_msg_photo)?.setOnClickListener { view ->
                        handleAvatarClick(this)
                    }
                    CommonUtils.run { loadUserIcon(findViewById(R.id.im_chat_other_msg_photo_vip),message.fromAccount) }
                    // VIP标识显示
                    try {
                        // The badge is shown only for a logged-in NIM session; any exception from
                        // the lookup or image load falls to the outer catch, which hides the
                        // badge.
                        if (NIMClient.getStatus() == StatusCode.LOGINED) {
                            val userInfo = NIMClient.getService(UserService::class.java).getUserInfo(message.fromAccount)
                            // AvatarTransformation is applied, with the default shape drawable
                            // both as placeholder and on error.
                            findViewById<ImageView>(R.id.im_chat_other_msg_photo).load(userInfo.avatar) {
                                transformations(AvatarTransformation())
                                crossfade(true)
                                placeholder(CommonUtils.getDrawable(R.drawable.shape_default_img))
                                error(CommonUtils.getDrawable(R.drawable.shape_default_img))
                            }
                            try {
                                val ext = userInfo.extension
                                // Every path sets the badge's visibility explicitly, because a
                                // recycled row could otherwise keep the previous user's badge.
                                if (!ext.isNullOrEmpty()) {
                                    val json = org.json.JSONObject(ext)
                                    // An extension of {"is_vip":1} shows the badge; a missing key,
                                    // any other value or unparsable JSON (caught below) hides it.
                                    if (json.optInt("is_vip", 0) == 1) {
                                        findViewById<ImageView>(R.id.other_vip_iv)?.let { CommonUtils.show(it) }
                                    } else {
                                        findViewById<ImageView>(R.id.other_vip_iv)?.let { CommonUtils.hide(it) }
                                    }
                                } else {
                                    findViewById<ImageView>(R.id.other_vip_iv)?.let { CommonUtils.hide(it) }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                findViewById<ImageView>(R.id.other_vip_iv)?.let { CommonUtils.hide(it) }
                            }
                        } else {
                            findViewById<ImageView>(R.id.other_vip_iv)?.let { CommonUtils.hide(it) }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        findViewById<ImageView>(R.id.other_vip_iv)?.let { CommonUtils.hide(it) }
                    }
                }

                TYPE_SELF -> {
                    // No avatar-click listener is set on sent rows; only received rows route to
                    // handleAvatarClick.
                    timeView = findViewById(R.id.im_chat_self_msg_time)
                    findViewById<ConstraintLayout>(R.id.im_chat_self_msg_content).removeAllViews()
                    when (message.msgType) {
                        MsgTypeEnum.text -> {
                            addTextMessage(findViewById<ConstraintLayout>(R.id.im_chat_self_msg_content),message.content,true)
                        }
                        MsgTypeEnum.image -> {
                            addImageMessage(findViewById<ConstraintLayout>(R.id.im_chat_self_msg_content),message,true)
                        }
                        MsgTypeEnum.audio -> {
                            addVoiceMessage(findViewById<ConstraintLayout>(R.id.im_chat_self_msg_content),message,true)
                        }
                        MsgTypeEnum.custom -> {
                            addCustomAttachment(findViewById<ConstraintLayout>(R.id.im_chat_self_msg_content),message,true)
                        }
                        else -> return
                    }
                    
                    CommonUtils.run { findViewById<ImageView>(R.id.im_chat_self_msg_photo_vip)?.let { loadUserIcon(it,message.fromAccount) } }
                    // The whole list is scanned on every sent-row bind. For [sent, received, sent,
                    // received] this gives 2, so only row 2 shows the read label.
                    val lastNoReadIndex = messages?.indexOfLast { !it.isReceivedMessage } ?: -1
                    lastReadIndex = lastNoReadIndex
                    if (lastNoReadIndex == position) {
                        CommonUtils.show(findViewById<TextView>(R.id.im_chat_self_msg_read))
                        // isRemoteRead picks both the selected state and the text, has_read or
                        // unread, so styling can follow the selector.
                        if (message.isRemoteRead) {
                            findViewById<TextView>(R.id.im_chat_self_msg_read).run {
                                isSelected = true
                                text = CommonUtils.getActivityString(R.string.has_read)
                            }
                        } else {
                            findViewById<TextView>(R.id.im_chat_self_msg_read).run {
                                isSelected = false
                                text = CommonUtils.getActivityString(R.string.unread)
                            }
                        }
                    } else {
                        // Explicit hide, needed because this row may earlier have been the last
                        // sent message.
                        CommonUtils.hide(findViewById<TextView>(R.id.im_chat_self_msg_read))
                    }
                    // VIP标识显示
                    try {
                        // Same VIP badge logic as for received rows, applied to user_vip_iv and
                        // the self photo view.
                        if (NIMClient.getStatus() == StatusCode.LOGINED) {
                            val userInfo = NIMClient.getService(UserService::class.java).getUserInfo(message.fromAccount)
                            findViewById<ImageView>(R.id.im_chat_self_msg_photo).load(userInfo.avatar) {
                                transformations(AvatarTransformation())
                                crossfade(true)
                                placeholder(CommonUtils.getDrawable(R.drawable.shape_default_img))
                                error(CommonUtils.getDrawable(R.drawable.shape_default_img))
                            }
                            try {
                                val ext = userInfo.extension
                                if (!ext.isNullOrEmpty()) {
                                    val json = org.json.JSONObject(ext)
                                    if (json.optInt("is_vip", 0) == 1) {
                                        findViewById<ImageView>(R.id.user_vip_iv)?.let { CommonUtils.show(it) }
                                    } else {
                                        findViewById<ImageView>(R.id.user_vip_iv)?.let { CommonUtils.hide(it) }
                                    }
                                } else {
                                    findViewById<ImageView>(R.id.user_vip_iv)?.let { CommonUtils.hide(it) }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                findViewById<ImageView>(R.id.user_vip_iv)?.let { CommonUtils.hide(it) }
                            }
                        } else {
                            findViewById<ImageView>(R.id.user_vip_iv)?.let { CommonUtils.hide(it) }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        findViewById<ImageView>(R.id.user_vip_iv)?.let { CommonUtils.hide(it) }
                    }
                }

                TYPE_TIP -> {
                    // 提示条目没有时间控件，避免改动其他条目的时间
                    timeView = null
                    // Tip rows show only the message text: no avatar, badge or read label.
                    findViewById<TextView>(R.id.tip_tv).text = message.content
                }

                else -> return
            }

            // The first row never shows a time label, so a recycled row at position 0 has its time
            // view hidden before the early return.
            if (position == 0) {
                timeView?.let { CommonUtils.hide(it) }
                return
            }

            // If the previous entry or its message is null, the method returns and leaves this
            // row's time label as it was.
            val lastMsg = messages?.get(position - 1)?.message ?: return

            // Gap must strictly exceed timeGapMillis (300000 ms). Previous at 10:00:00 and current
            // at 10:06:00 differ by 360000 and show the label; exactly 10:05:00 differs by 300000
            // and hides it.
            if (message.time - lastMsg.time > timeGapMillis) {
                timeView?.let { CommonUtils.show(it) }
                timeView?.text = ChatTimeFormatter.formatRelativeTime(message.time, false)
            } else {
                timeView?.let { CommonUtils.hide(it) }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any unknown viewType gets the sent layout, matching getItemViewType's fallback to
        // TYPE_SELF.
        return when (viewType) {
            TYPE_OTHER -> {
                OtherMsgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_im_other, parent, false))
            }
            TYPE_TIP -> {
                TipViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_im_tip, parent, false))
            }
            else -> {
                SelfMsgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_im_self, parent, false))
            }
        }
    }

    // 处理头像点击事件
    private fun handleAvatarClick(view: View) {
        // A blocked click wins over both the talent page and the item listener.
        if (clickBlocked) {
            return
        }
        if (showTalentDetail) {
            // The page opens only when setTalentUserId has been called.
            talentId?.let { tid ->
                NewTalentDetailActivity.navigator.startPage(
                    view.context,
                    tid,
                    accountId
                )
            }
        } else {
            itemClickListener?.onItemClick()
        }
    }

    // 统一设置布局属性
    private fun alignLayout(layout: LinearLayout, alignRight: Boolean) {
        // Every bubble view is a LinearLayout; full width lets the gravity below push its content
        // to the right edge for sent messages and keep it at the left for received ones.
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layout.gravity = if (alignRight) Gravity.END else Gravity.START
    }

    // 添加文本消息
    private fun addTextMessage(layout: ConstraintLayout, content: String, alignRight: Boolean) {
        // The bubble is rebuilt on every bind instead of reused, which matches the removeAllViews
        // call before it.
        val textView = NewImChatTextView(context)
        alignLayout(textView, alignRight)
        // accountId is passed on together with the direction and the text.
        textView.bind(alignRight,content,accountId)
        layout.addView(textView)
    }

    // 添加图片消息
    private fun addImageMessage(layout: ConstraintLayout, message: IMMessage, alignRight: Boolean) {
        val imageView = NewImChatImageView(context)
        alignLayout(imageView, alignRight)
        imageView.bindImage(message, alignRight)
        layout.addView(imageView)
    }

    // 添加语音消息
    private fun addVoiceMessage(layout: ConstraintLayout, message: IMMessage, alignRight: Boolean) {
        val voiceView = NewImChatVoiceView(context)
        alignLayout(voiceView, alignRight)
        // The view is bound before it is added to the container.
        voiceView.bindMessage(message, alignRight)
        layout.addView(voiceView)

        // 处理点击事件
        voiceView.setOnClickListener { view ->
            voiceClickListener?.onVoiceClick(voiceView, message)
        }
    }

    // 添加自定义附件
    private fun addCustomAttachment(layout: ConstraintLayout, message: IMMessage, alignRight: Boolean) {
        // A null or non-CustomAttachment attachment adds nothing, leaving the container empty.
        val attachment = message.attachment ?: return
        if (attachment !is CustomAttachment) return

        // The attachment's type string picks the card; any other value falls back to a text bubble
        // with the not_support_show string.
        when (attachment.type) {
            "gift_card" -> addGiftCard(layout, attachment.imGiftCardBean, alignRight)
            "expert_card" -> addExpertCard(layout, attachment.imExpertCardBean, alignRight)
            else -> addTextMessage(layout, CommonUtils.getActivityString(R.string.not_support_show), alignRight)
        }
    }

    // 添加礼物卡片
    private fun addGiftCard(layout: ConstraintLayout, bean: ImGiftCardBean, alignRight: Boolean) {
        // Gift cards are aligned and added the same way as the other bubbles.
        val giftView = NewImChatGiftView(context)
        alignLayout(giftView, alignRight)
        giftView.bindGift(bean, alignRight)
        layout.addView(giftView)
    }

    // 添加专家卡片
    private fun addExpertCard(layout: ConstraintLayout, bean: ImExpertCardBean, alignRight: Boolean) {
        val expertView = ImExpertCardView(context)
        alignLayout(expertView, alignRight)
        // Only the expert card gets accountId as well as the bean and direction.
        expertView.bind(bean, alignRight,accountId)
        layout.addView(expertView)
    }

    /**
     * The holders have no fields; each bind looks up the row's views by id again.
     */
    class TipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class SelfMsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class OtherMsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
