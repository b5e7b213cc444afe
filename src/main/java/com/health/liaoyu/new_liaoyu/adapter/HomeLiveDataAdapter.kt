/*
 * Binds HomeDiscoverLiveItem entries from a BaseQuickAdapter into StatsBinding cards of fixed
 * width columnWidth. Each card gets a status icon, the first tag, a rounded cover, the keyword,
 * the remark name or nickname, and a heat count. Each bind sets a row click that passes the item's
 * uri to the onItemClick lambda given at construction, and an item with no uri produces no call.
 * No busy check happens before the lambda runs.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.*
import com.chad.library.adapter.base.BaseQuickAdapter
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverLiveItem
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils

class HomeLiveDataAdapter(
    private val columnWidth: Int,
    private val onItemClick: (String) -> Unit
) : BaseQuickAdapter<HomeDiscoverLiveItem, HomeLiveDataAdapter.LiveDataViewHolder>() {

    /**
     * By default a new StatsBinding is inflated with parent for layout params but not attached to
     * it, as RecyclerView requires.
     */
    class LiveDataViewHolder(
        parent: ViewGroup,
        val binding: StatsBinding = StatsBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ),
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) = LiveDataViewHolder(parent)

    override fun onBindViewHolder(holder: LiveDataViewHolder, position: Int, item: HomeDiscoverLiveItem?) {
        /**
         * Width is reset on every bind, even when the item is null, so each card takes columnWidth
         * whatever width the inflated layout declares.
         */
        holder.binding.containerLayout.updateLayoutParams<ViewGroup.LayoutParams> {
            width = columnWidth
        }
        /**
         * A null item leaves the card's text and images from its previous bind.
         */
        item?.let { data ->
            holder.binding.let {
                // Same rule as the list adapter: type 1 uses one icon pair and any other type uses
                // the other; is_chatting 0 selects the first drawable of the pair.
                if (data.type == 1) {
                    it.iconEnd.setImageDrawable(
                        if (data.is_chatting == 0) {
                            ContextCompat.getDrawable(context, 2131231132)
                        } else
                            ContextCompat.getDrawable(context, 2131231133)
                    )
                } else {
                    it.iconEnd.setImageDrawable(
                        if (data.is_chatting == 0) {
                            ContextCompat.getDrawable(context, 2131231131)
                        } else
                            ContextCompat.getDrawable(context, 2131231130)
                    )
                }

                it.subtitleTwo.text = data.tag?.firstOrNull() ?: ""

                ImageLoaderUtils.loadRoundedImage(it.ivBgCover,data.cover,20.0f)

                it.subtitleOne.text = data.keyword

                // The callback may arrive after the holder is rebound to another item, so it
                // writes only while the view still shows this item.
                it.titleTwo.tag = data
                UserRemarkUtils.getInstance().loadRemarkNameById(data.user?.uid) { name ->
                    if (it.titleTwo.tag === data) it.titleTwo.text = name ?: data.user?.nickname
                }

                // titleOne holds the heat count; for example, watch_number 35 gives "热度 35".
                it.titleOne.text = String.format("热度 %d", data.watch_number)

                holder.itemView.setOnClickListener {
                    handleItemClick(data)
                }
            }
        }
    }
    private fun handleItemClick(data: HomeDiscoverLiveItem) {
        // A null uri returns before the lambda runs, so onItemClick never receives null.
        this.onItemClick(data.uri ?: return)
    }
}
