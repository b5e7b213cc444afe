/*
 * Shows the home message list in one of two modes, fixed at construction by messageEnum. All, Star
 * and Other bind rows from recentContacts, a list of IM recent contacts. SystemAndService binds
 * rows from messageBeans, which hold the system and service entries. There is no setter for either
 * list: the getters return the adapter's own list objects, so a change made through them appears
 * at the next bind. Contact rows load their names later through two chained lookups, guarded by a
 * view tag. Clicks open a chat or the system-message screen, and long presses on contact rows go
 * to the OnItemLongClickListener.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.HomeMessageBean
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.im.activity.SystemMessageActivity
import com.health.liaoyu.new_liaoyu.im.bean.CustomAttachment
import com.health.liaoyu.new_liaoyu.im.utils.ImUserContentUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoader
import com.health.liaoyu.new_liaoyu.utils.ChatTimeFormatter
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils
import com.health.liaoyu.new_liaoyu.utils.ViewVisibilityUtils
import com.netease.nimlib.sdk.msg.model.RecentContact

class HomeMessageAdapter(private val context: Context, private val messageEnum: MessageEnum, private val accountId: String?) : RecyclerView.Adapter<HomeMessageAdapter.HomeMessageViewHolder>() {
    /**
     * The two messageType values that binding checks. A bean whose messageType matches neither
     * value gets no avatar, content or click listener from this adapter.
     */
    private val systemMessageType = "systemMessage";
    private val serviceMessageType = "serviceMessage";
    /**
     * Backing list for the All, Star and Other modes. getRecentContacts returns this same
     * instance.
     */
    private var recentContacts: ArrayList<RecentContact> = arrayListOf()
    /**
     * Backing list for SystemAndService mode. It is nullable, and a null list counts as empty in
     * getItemCount.
     */
    private var messageBeans: ArrayList<HomeMessageBean>? = arrayListOf()
    private var longClickListener: OnItemLongClickListener? = null

    fun getRecentContacts(): ArrayList<RecentContact> {
        return this.recentContacts
    }

    fun getMessageBeans(): ArrayList<HomeMessageBean>? {
        return this.messageBeans
    }

    fun getSystemMessageType() = systemMessageType

    fun getServiceMessageType() = serviceMessageType

    /**
     * The count follows the mode, so only one of the two lists is ever shown by a given adapter.
     */
    override fun getItemCount(): Int {
        return when (messageEnum) {
            MessageEnum.All, MessageEnum.Star, MessageEnum.Other -> {
                recentContacts.size
            }
            MessageEnum.SystemAndService -> {
                messageBeans?.size ?: 0
            }
        }
    }

    override fun onBindViewHolder(holder: HomeMessageViewHolder, position: Int) {
        holder.itemView.apply {
            when (messageEnum) {
                MessageEnum.All, MessageEnum.Star, MessageEnum.Other -> {
                    //获取当前聊天对象
                    val contact = recentContacts[position]
                    //设置头像显示
                    this.findViewById<ImageView>(R.id.home_message_chat_item_photo)?.let {
                        // The avatar is looked up by contact id, with an empty string passed when
                        // the id is null.
                        ImageLoader.loadAvatar(it, contact.contactId ?: "")
                    }
                    //不为空 根据id查名字等
                    val nameView = this.findViewById<TextView>(R.id.home_message_chat_item_name)
                    // The tag is written before the lookups start, so a callback that finishes
                    // after the row is rebound sees a different id and leaves the name alone.
                    nameView?.setTag(R.id.home_message_chat_item_name, contact.contactId)
                    contact.contactId?.let {
                        // The name is set asynchronously after two lookups: first the account
                        // info, then the remark. A remark takes precedence over the account name.
                        // A late callback is ignored once the row has been rebound to another contact.
                        ImUserContentUtils.instance.requestUserInfo(it) { accountInfo ->
                            UserRemarkUtils.getInstance().loadRemarkNameByName(contact.contactId) { newName ->
                                if (nameView?.getTag(R.id.home_message_chat_item_name) == contact.contactId) {
                                    nameView?.text = newName ?: accountInfo.name
                                }
                            }
                        }
                    }

                    //设置聊天展示内容
                    val attachment = contact.attachment
                    // Custom attachments show fixed placeholders: "gift_card" shows [礼物],
                    // "expert_card" shows [卡片消息], and any other type shows the status_unknown
                    // string. Other content is rendered as HTML.
                    if (attachment is CustomAttachment) {
                        when (attachment.type) {
                            "gift_card" -> {
                                this.findViewById<TextView>(R.id.home_message_chat_item_content)?.text = "[礼物]"
                            }
                            "expert_card" -> {
                                this.findViewById<TextView>(R.id.home_message_chat_item_content)?.text = "[卡片消息]"
                            }
                            else -> {
                                this.findViewById<TextView>(R.id.home_message_chat_item_content)?.text =
                                    ViewVisibilityUtils.getString(R.string.status_unknown)
                            }
                        }
                    } else {
                        // From API 24 the flags overload of Html.fromHtml is used. Older versions
                        // fall back to the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            this.findViewById<TextView>(R.id.home_message_chat_item_content).text = Html.fromHtml(
                                contact.content,
                                Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
                            )
                        } else {
                            this.findViewById<TextView>(R.id.home_message_chat_item_content).text = Html.fromHtml(contact.content)
                        }
                    }

                    //设置时间
                    this.findViewById<TextView>(R.id.home_message_chat_item_time)?.let {
                        it.text = ChatTimeFormatter.formatRelativeTime(contact.time, false)
                    }
                    //设置消息未读数量
                    if (contact.unreadCount == 0) {
                        ViewVisibilityUtils.hide(this.findViewById<TextView>(R.id.home_message_chat_item_count))
                    } else {
                        ViewVisibilityUtils.show(this.findViewById<TextView>(R.id.home_message_chat_item_count))
                        this.findViewById<TextView>(R.id.home_message_chat_item_count)?.text = contact.unreadCount.toString()
                    }

                    //整个条目点击监听
                    this.setOnClickListener {
                        //跳转IM消息界面
                        contact.contactId?.let { sessionId ->
                            NewImChatActivity.startChat(it.context, sessionId, accountId)
                        }
                    }
                    //整个条目长按监听
                    this.setOnLongClickListener(object : View.OnLongClickListener {
                        override fun onLongClick(v: View?): Boolean {
                            // The position passed is the one captured when the row was bound.
                            // Returning true consumes the long press, so the click listener does
                            // not also fire.
                            longClickListener?.onItemLongClick(contact, position)
                            return true
                        }
                    })
                    //vip显示
                    ViewVisibilityUtils.setVipVisibility(findViewById<ImageView>(R.id.home_message_chat_item_vip), contact.contactId ?: return)
                }
                MessageEnum.SystemAndService -> {
                    // getOrNull gives null for an index outside the list, so neither type branch
                    // below runs for it.
                    val messageBean = messageBeans?.getOrNull(position)

                    if (messageBean?.messageType == systemMessageType) {
                        // A system entry shows the app logo, and its click opens
                        // SystemMessageActivity with the adapter's accountId.
                        this.findViewById<ImageView>(R.id.home_message_chat_item_photo).setImageResource(R.mipmap.app_ic_logo_round_bg)
                        this.findViewById<TextView>(R.id.home_message_chat_item_content)?.text = messageBean.messageContent
                        this.setOnClickListener {
                            SystemMessageActivity.start(this.context, accountId)
                        }
                    } else if (messageBean?.messageType == serviceMessageType) {
                        // A service entry shows the customer-service icon, and its click opens a
                        // service chat only when messageSessionId is not null.
                        this.findViewById<ImageView>(R.id.home_message_chat_item_photo).setImageResource(R.mipmap.app_ic_customer_service_round)
                        this.findViewById<TextView>(R.id.home_message_chat_item_content)?.text = messageBean.messageContent
                        this.setOnClickListener { clickedView ->
                            messageBean.let { messageBean ->
                                messageBean.messageSessionId?.let { it1 ->
                                    NewImChatActivity.startService(
                                        clickedView.context,
                                        it1,
                                        accountId
                                    )
                                }
                            }
                        }
                    }
                    this.findViewById<TextView>(R.id.home_message_chat_item_name)?.text = messageBean?.messageName

                    //设置时间 (系统消息不设置)
                    this.findViewById<TextView>(R.id.home_message_chat_item_time)?.text = ""
                    //设置未读数量
                    if (messageBean?.messageUnCount == 0) {
                        ViewVisibilityUtils.hide(this.findViewById<TextView>(R.id.home_message_chat_item_count))
                    } else {
                        ViewVisibilityUtils.show(this.findViewById<TextView>(R.id.home_message_chat_item_count))
                        this.findViewById<TextView>(R.id.home_message_chat_item_count)?.text = messageBean?.messageUnCount?.toString()
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeMessageViewHolder {
        // One row layout serves both modes. onBindViewHolder decides which fields and listeners
        // fill it.
        val itemView = LayoutInflater.from(context).inflate(R.layout.home_message_chat_item, parent, false)
        return HomeMessageViewHolder(itemView)
    }

    fun setLongClickListener(listener: OnItemLongClickListener) {
        this.longClickListener = listener
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(recentContact: RecentContact, position: Int)
    }

    class HomeMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
