/*
 * Binds each voice history entry to a row showing an avatar, a name, a duration, a finish date and
 * a live or audio icon. Assigning data swaps the whole list and redraws every row. The item count
 * is zero while data is null. Tapping the icon opens the entry's button URI through LiveManager
 * and UriJumper, and tapping the avatar opens NewTalentDetailActivity; both pass rPath along.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.activity.user.NewTalentDetailActivity
import com.health.liaoyu.new_liaoyu.bean.MyVoiceHistoryItem
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils

/**
 * rPath is not used for display; it is forwarded unchanged to every page jump this adapter starts.
 */
class MyVoiceHistoryListAdapter(context: Context, private val rPath: String) :
    BaseRecyclerAdapter(context, R.layout.item_my_voice_history) {
    var data: MutableList<MyVoiceHistoryItem>? = null
        /**
         * 更新数据
         */
        set(data) {
            field = data
            notifyDataSetChanged()
        }

    override fun bindItem(holder: BaseRecyclerAdapter.BaseViewHolder, position: Int) {
        val itemView = holder.itemView
        // Only a null list yields a null item here, and that row is left unbound; an index past
        // the list's end would throw rather than return null.
        val item: MyVoiceHistoryItem? = data?.get(position)
        if (null == item) {
            return
        }
        ImageLoaderUtils.loadCircleImage(itemView.findViewById<ImageView>(R.id.my_voice_avatar), item.user.avatar)
        // The remark name arrives in a callback and is written to this holder's view when it
        // fires, unless the holder shows another item by then; a null remark falls back to the
        // nickname.
        itemView.findViewById<TextView>(R.id.my_voice_name).setTag(R.id.my_voice_name, item)
        UserRemarkUtils.getInstance().loadRemarkNameById(item.user.uid) { remarkName ->
            val nameView = itemView.findViewById<TextView>(R.id.my_voice_name)
            if (nameView.getTag(R.id.my_voice_name) === item) nameView.text = remarkName ?: item.user.nickname
        }
        itemView.findViewById<TextView>(R.id.my_voice_time).text = formatDuration(item.time_length)
        itemView.findViewById<TextView>(R.id.my_voice_date).text = item.finished_at
        // Any icon value other than "live", including a missing button, gets the audio drawable.
        itemView.findViewById<ImageView>(R.id.my_voice_type).background =
            if (item.button?.icon == "live") CommonUtils.getDrawable(R.drawable.my_listened_voice_live_icon) else CommonUtils.getDrawable(
                R.drawable.my_listened_voice_audio_icon
            )
        itemView.findViewById<ImageView>(R.id.my_voice_type).setOnClickListener { onPlayClick(item, this) }
        itemView.findViewById<ImageView>(R.id.my_voice_avatar).setOnClickListener { onAvatarClick(itemView, item, this) }
    }

    override fun getItemCount(): Int {
        return if (data == null) 0 else data!!.size
    }

    /**
     * Splits seconds into zero-padded minutes and seconds: 125 gives "02:05" and 600 gives
     * "10:00"; minutes are not capped at 59, so 6000 gives "100:00".
     */
    private fun formatDuration(time: Int): String {
        val sb = StringBuilder()
        val minute = time / 60
        val second = time % 60
        if (minute < 10) {
            sb.append("0")
        }
        sb.append(minute).append(":")
        if (second < 10) {
            sb.append("0")
        }
        sb.append(second)
        return sb.toString()
    }

    private fun onPlayClick(item: MyVoiceHistoryItem, adapter: MyVoiceHistoryListAdapter) {
        // Taps on a row whose button or URI is null or empty do nothing.
        if (item.button?.uri.isNullOrEmpty()) {
            return
        }

        // The jump is handed to the live manager, which runs it when allowed
        LiveManager.getInstance().checkAndRun {
            UriJumper(item.button?.uri, adapter.rPath).handleUri()
        }
    }

    private fun onAvatarClick(thisView: View, item: MyVoiceHistoryItem, adapter: MyVoiceHistoryListAdapter) {
        NewTalentDetailActivity.startPage(thisView.context, item.user.uid, adapter.rPath)
    }
}
