/*
 * Binds live-room cards from a HomeDiscoverLiveBean, each card forced to the width the caller
 * passes in. Assigning liveBean redraws every row. A bind picks the status icon from the item's
 * type and chatting flag, then fills the tag, cover, title, name and heat count. A tap forwards
 * the item's uri to the registered listener.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverLiveBean
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.utils.ImageLoader
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils
import com.health.liaoyu.new_liaoyu.utils.ViewVisibilityUtils

class HomeAnswerLiveAdapter(
    private val mContext: Context,
    private val itemWidth: Int
) :
    RecyclerView.Adapter<HomeAnswerLiveAdapter.LiveViewHolder>() {

    /**
     * Stays null until setOnItemClickListener is called, and while it is null, taps do nothing.
     */
    private var itemClickListener: OnUriClickListener? = null

    interface OnUriClickListener {
        fun onUriClick(uri: String)
    }

    fun setOnItemClickListener(onItemClickListener: OnUriClickListener) {
        itemClickListener = onItemClickListener
    }

    /**
     * There is no per-item diffing; every assignment triggers a full notifyDataSetChanged.
     */
    var liveBean: HomeDiscoverLiveBean? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveViewHolder {
        return LiveViewHolder(
            LayoutInflater.from(mContext).inflate(2131558499, parent, false)
        )
    }

    class LiveViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        /**
         * Gives zero rows while the bean or its item list is null.
         */
        return liveBean?.items?.size ?: 0
    }

    override fun onBindViewHolder(
        holder: LiveViewHolder,
        position: Int
    ) {
        val parentViewHolder = holder.itemView
        // Reapplied on every bind, so each card takes itemWidth whatever width the layout
        // declares.
        parentViewHolder.findViewById<ConstraintLayout>(R.id.live_parent).layoutParams =
            parentViewHolder.findViewById<ConstraintLayout>(R.id.live_parent).layoutParams.apply {
                width = itemWidth
            }
        liveBean?.items?.get(position)?.let { live ->
            when (live.type) {
                1 -> {
                    parentViewHolder.findViewById<ImageView>(R.id.iv_live_type).setImageDrawable(
                        if (live.is_chatting == 0) ViewVisibilityUtils.getDrawable(2131231183) else ViewVisibilityUtils.getDrawable(
                            2131231184
                        )
                    )
                }
                else -> {
                    parentViewHolder.findViewById<ImageView>(R.id.iv_live_type).setImageDrawable(
                        if (live.is_chatting == 0) ViewVisibilityUtils.getDrawable(2131231182) else ViewVisibilityUtils.getDrawable(
                            2131231181
                        )
                    )
                }
            }

            // Only the first tag is shown; a null or empty tag list gives empty text.
            parentViewHolder.findViewById<TextView>(R.id.tv_live_txt).text = live.tag?.getOrNull(0) ?: ""
            parentViewHolder.findViewById<ImageView>(R.id.iv_bg_cover).let {
                ImageLoader.loadImage(it, live.cover)
            }
            parentViewHolder.findViewById<TextView>(R.id.tv_live_title).text = live.keyword
            // A remark, when found, replaces the nickname. The callback may arrive after the
            // holder is rebound, so it writes only while the view still shows this item.
            val nameView = parentViewHolder.findViewById<TextView>(R.id.tv_live_name)
            nameView.setTag(R.id.tv_live_name, live)
            UserRemarkUtils.getInstance().loadRemarkNameById(live.user?.uid) {
                if (nameView.getTag(R.id.tv_live_name) === live) nameView.text = it?:live.user?.nickname
            }
            // Formats watch_number as a decimal integer using the default locale.
            parentViewHolder.findViewById<TextView>(R.id.tv_live_count).text = String.format("热度 %d", live.watch_number)

            parentViewHolder.setOnClickListener {
                // Taps are ignored while a voice call is in progress, and also when the item's uri
                // is null.
                if (ImChatVoiceManager.getInstance().isCalling()) {
                    return@setOnClickListener
                }
                itemClickListener?.onUriClick(live.uri ?: return@setOnClickListener)
            }
        }
    }

}
