/*
 * Binds the live items of a HomeDiscoverLiveBean into rows inflated from layoutRes, filling a
 * status icon, the first tag, a rounded cover, the keyword, the remark name or nickname, and a
 * heat count. Data arrives through setData, which replaces the whole bean and refreshes every row.
 * getItemCount reads the same nullable bean, so a null bean or null list shows no rows. A row
 * click goes through handleItemClick, which passes the item's uri to the listener from
 * setOnItemClickListener unless the voice manager reports busy or the uri is null.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverLiveBean
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverLiveItem
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils

class HomeDiscoverLiveAdapter(
    private val context: Context,
    private val layoutRes: Int = 2131558607
): RecyclerView.Adapter<HomeDiscoverLiveAdapter.LiveViewHolder>() {

    class LiveViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Null until setData is called; onBindViewHolder and getItemCount both read this one field, so
     * row count and bound items come from the same list.
     */
    private var data: HomeDiscoverLiveBean? = null

    /**
     * Stays null until setOnItemClickListener is called; until then a click runs only the busy
     * check.
     */
    private var onItemClickListener: OnItemClickListener? = null

    fun setData(data: HomeDiscoverLiveBean?) {
        this.data = data
        // The whole bean is swapped with no per-item diff, so every visible row is rebound.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(uri: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveViewHolder {
        val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
        return LiveViewHolder(view)
    }

    override fun onBindViewHolder(holder: LiveViewHolder, position: Int) {
        val item = holder.itemView
        // The let skips binding when the bean, its items list or the element is null, so nothing
        // in the row is rewritten for that position.
        data?.items?.get(position)?.let {data ->
            if (data.type == 1) {
                item.findViewById<ImageView>(R.id.iv_live_type).setImageDrawable(
                    if (data.is_chatting == 0) {
                        CommonUtils.getDrawable(2131231132)
                    } else
                        CommonUtils.getDrawable(2131231133)
                )
            } else {
                 item.findViewById<ImageView>(R.id.iv_live_type).setImageDrawable(
                     if (data.is_chatting == 0) {
                         CommonUtils.getDrawable(2131231131)
                     } else
                         CommonUtils.getDrawable(2131231130)
                 )
            }

            // Only the first tag is shown; a null or empty tag list gives an empty string, so a
            // recycled row keeps no old tag text.
            item.findViewById<TextView>(R.id.tv_live_txt).text = data.tag?.firstOrNull() ?: ""

            val imageView = item.findViewById<ImageView>(R.id.iv_bg_cover)
            ImageLoaderUtils.loadRoundedImage(imageView!!,data.cover)

            item.findViewById<TextView>(R.id.tv_live_title).text = data.keyword

            // The remark lookup may finish after this view is recycled for another position, so
            // the name is written only while the view still shows this item.
            item.findViewById<TextView>(R.id.tv_live_name).setTag(R.id.tv_live_name, data)
            // The guard below compares by identity, so a later setData with an equal but distinct
            // item object also fails it.
            UserRemarkUtils.getInstance().loadRemarkNameById(data.user?.uid) { name ->
                val nameView = item.findViewById<TextView>(R.id.tv_live_name)
                if (nameView.getTag(R.id.tv_live_name) === data) nameView.text = name ?: data.user?.nickname
            }

            // For example, watch_number 1200 gives "热度 1200".
            item.findViewById<TextView>(R.id.tv_live_count).text = String.format("热度 %d", data.watch_number)

            // The listener is replaced on every bind, so a click acts on the item now bound to
            // this view.
            item.setOnClickListener {
                handleItemClick(data)
            }
        }
    }

    private fun handleItemClick(data: HomeDiscoverLiveItem) {
        // Clicks are dropped while checkBusy returns true, before the uri is read.
        if (ImChatVoiceManager.getInstance().checkBusy()) return
        // 处理跳转
        onItemClickListener?.onItemClick(data.uri?: return)
    }

    override fun getItemCount(): Int {
        return data?.items?.size ?: 0
    }
}
