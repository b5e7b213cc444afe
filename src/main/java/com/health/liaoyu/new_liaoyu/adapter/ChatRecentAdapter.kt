package com.health.liaoyu.new_liaoyu.adapter

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.UserRecentContact
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.im.bean.CustomAttachment
import com.health.liaoyu.new_liaoyu.utils.ChatTimeFormatter
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import org.json.JSONObject

/**
 * Recycler adapter for recent chats; rows come from the public contacts list, and callers must
 * notify the adapter after changing it, since nothing here does.
 */
class ChatRecentAdapter(private val source: String?) : RecyclerView.Adapter<ChatRecentAdapter.ChatViewHolder>() {

    private var listener: OnItemLongClickListener? = null

    val contacts = ArrayList<UserRecentContact>()

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int): Unit = with(holder) {
        val contact = contacts.get(position)

        itemView.findViewById<TextView>(R.id.home_message_chat_item_name)?.text = contact.userName

        contact.userAvatar?.let { avatar ->
            itemView.findViewById<ImageView>(R.id.home_message_chat_item_photo)?.apply {
                ImageLoaderUtils.loadImage(this, avatar, R.drawable.default_avatar, R.drawable.default_avatar)
            }
        }

        val msg = contact.recentContact?.attachment
        val ivContent = itemView.findViewById<TextView>(R.id.home_message_chat_item_content)
        // Custom attachments show a fixed label by type; any other message renders its content as
        // HTML.
        if (msg is CustomAttachment) {
            when (msg.type) {
                "gift_card" -> {
                    ivContent?.text="[礼物]"
                }
                "expert_card" -> {
                    ivContent?.text="[卡片消息]"
                }
                else -> {
                    ivContent?.text=CommonUtils.getActivityString(R.string.message_subject_hint)
                }
            }
        }else{
            // The paragraph-break flag exists only from API 24, so older devices use the
            // single-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // ivContent is dereferenced without a null check here, unlike the
                // custom-attachment branch.
                ivContent.text = Html.fromHtml(contact.recentContact?.content, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
            } else {
                ivContent.text = Html.fromHtml(contact.recentContact?.content)
            }
        }



        itemView.findViewById<TextView>(R.id.home_message_chat_item_time)?.apply {
            // A null time leaves the text null, clearing whatever a recycled row showed.
            text = contact.recentContact?.time?.let { ChatTimeFormatter.formatRelativeTime(it, false) }
        }

        // A null recentContact is not equal to 0, so it takes the else branch and shows the badge
        // with the text "null".
        if (contact.recentContact?.unreadCount == 0) {
            CommonUtils.hide(itemView.findViewById<TextView>(R.id.home_message_chat_item_count))
        } else {
            CommonUtils.show(itemView.findViewById<TextView>(R.id.home_message_chat_item_count))
            itemView.findViewById<TextView>(R.id.home_message_chat_item_count)?.apply {
                text = contact.recentContact?.unreadCount.toString()
            }
        }

        itemView.setOnClickListener { onItemClick(contact, this@ChatRecentAdapter, it) }
        // Returning true from the long-click path consumes the event, so a long press never also
        // fires the click.
        itemView.setOnLongClickListener { onItemLongClick(this@ChatRecentAdapter, contact, position, it) }

        // 设置V图标
        val vipIv =itemView.findViewById<ImageView>(R.id.home_message_chat_item_vip)
        contact.recentContact?.contactId?.let { contactId ->
            CommonUtils.loadUserIcon(vipIv, contactId)

            val vipIvVip: ImageView? = itemView.findViewById(R.id.vip_iv)
            try {
                // User info is read only while logged in; otherwise the VIP mark is hidden.
                val loginStatus = StatusCode.LOGINED == NIMClient.getStatus()
                if (loginStatus) {
                    val userManager = NIMClient.getService(UserService::class.java)
                    // getUserInfo reads locally cached info and may return null; the resulting
                    // failure is caught below and hides the mark.
                    val userInfo: NimUserInfo = userManager.getUserInfo(contactId)
                    try {
                        if (userInfo.extension != null && userInfo.extension.isNotEmpty()){
                            val json = JSONObject(userInfo.extension)
                            // Only an is_vip of exactly 1 shows the mark; a missing key defaults
                            // to 0.
                            val isVip = json.optInt("is_vip", 0)
                            if (isVip ==1 ){
                                vipIvVip?.let { CommonUtils.show(it) }
                            }else{
                                vipIvVip?.let { CommonUtils.hide(it) }
                            }
                        }else{
                            vipIvVip?.let { CommonUtils.hide(it) }
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                        // Malformed extension JSON hides the mark instead of failing the bind.
                        vipIvVip?.let { CommonUtils.hide(it) }
                    }
                }else{
                    vipIvVip?.let { CommonUtils.hide(it) }
                }
            }catch (e:Exception){
                e.printStackTrace()
                vipIvVip?.let { CommonUtils.hide(it) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        return ChatViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_message_chat_item, parent, false))
    }

    override fun getItemCount(): Int {
        return this.contacts.size
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        this.listener = listener
    }

    class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnItemLongClickListener {
        fun onItemLongClick(contact: UserRecentContact, position: Int)
    }

    companion object {
        /**
         * Rows without a contactId do nothing on click.
         */
        private fun onItemClick(contact: UserRecentContact, adapter: ChatRecentAdapter, view: View) {
            contact.recentContact?.contactId?.let {
                NewImChatActivity.startChat(view.context, it, adapter.source)
            }
        }

        private fun onItemLongClick(adapter: ChatRecentAdapter, contact: UserRecentContact, position: Int, view: View): Boolean {
            adapter.listener?.onItemLongClick(contact, position)
            return true
        }
    }
}
