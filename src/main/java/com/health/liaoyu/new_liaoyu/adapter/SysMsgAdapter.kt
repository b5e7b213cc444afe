/*
 * Renders system IM messages in the single layout layout_sys_msg_item supplied to
 * BaseRecyclerAdapter. For each message, the attachment is serialized to JSON, and its title, msg
 * and uri fields fill the row, with the message time formatted by DateUtils2. Rows whose
 * attachment carries a uri show the look label and route a tap through UriJumper with rPath; the
 * other rows hide the label and take no taps.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.health.liaoyu.utils.DateUtils2
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.NIMMessage
import org.json.JSONException
import org.json.JSONObject

class SysMsgAdapter(context: Context, private val rPath: String) :
    BaseRecyclerAdapter(context, R.layout.layout_sys_msg_item) {
    private var items: MutableList<IMMessage> ?= null

    override fun bindItem(holder: BaseRecyclerAdapter.BaseViewHolder, position: Int) {
        val item = holder.itemView
        val msg: NIMMessage? = items?.get(position)
        // Messages without an attachment are not bound.
        if (msg != null && msg.attachment != null) {
            try {
                val attachJson = JSONObject(msg.attachment.toJson(true))
                val title = item.findViewById<TextView>(R.id.sys_msg_item_title)
                title?.text = attachJson.optString("title")
                val msgContent = item.findViewById<TextView>(R.id.sys_msg_item_content)
                msgContent?.text = attachJson.optString("msg")
                val date = item.findViewById<TextView>(R.id.sys_msg_item_time)
                // The time is divided by 1000 before DateUtils2.formatDateTime, and a time of 0
                // leaves the date blank.
                date?.text = if (msg.time == 0L) "" else DateUtils2.formatDateTime(
                    msg.time / 1000
                )
                val uri = attachJson.optString("uri")
                val look = item.findViewById<TextView>(R.id.sys_msg_look)
                if (uri.isNullOrEmpty()){
                    CommonUtils.hide(look)
                    // Clearing the listener matters because a recycled row may still hold the jump
                    // handler of an earlier message.
                    item.setOnClickListener(null)
                } else {
                    CommonUtils.show(look)
                    item.setOnClickListener {
                        UriJumper(attachJson.optString("uri"), rPath).handleUri()
                    }
                }
            } catch (e: JSONException) {
                // A JSONException from the attachment is printed, and binding of this row stops
                // there.
                e.printStackTrace()
            }

        }
    }

    fun setData(items: List<IMMessage>?) {
        // toMutableList copies the incoming list, so later changes to the caller's list don't
        // reach the adapter until setData is called again.
        this.items = items?.toMutableList()
        notifyDataSetChanged()
    }

    fun getData(): MutableList<IMMessage>? {
        return items
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
