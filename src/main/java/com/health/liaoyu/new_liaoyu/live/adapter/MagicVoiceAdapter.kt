/*
 * Shows a single-choice list of MagicVoiceBean rows, each with its name and a pressed or normal
 * icon taken from isSelect. A tap clears isSelect on every item, marks the tapped row, passes its
 * key to onItemClick and redraws the list. Because of this, the selection lives in the beans
 * themselves and survives rebinding. setData swaps in a new list and redraws.
 */
package com.health.liaoyu.new_liaoyu.live.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.BaseRecyclerAdapter
import com.health.liaoyu.new_liaoyu.bean.MagicVoiceBean

class MagicVoiceAdapter(
    mContext: Context,
    private val onItemClick: (Int) -> Unit
) : BaseRecyclerAdapter(mContext, R.layout.item_live_magic_voice) {

    // 数据管理
    private var items: List<MagicVoiceBean>? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun bindItem(holder: BaseRecyclerAdapter.BaseViewHolder, position: Int) {
        items?.let { list ->
            val item = list[position]

            // 设置名称文本
            holder.itemView.findViewById<TextView>(R.id.tv_hint)?.apply {
                // The name comes straight from the bean; the row shows no other text.
                text = item.name
            }

            // 设置选择状态
            holder.itemView.findViewById<ImageView>(R.id.cb_magic).setImageResource(
                if (item.isSelect) R.drawable.icon_feed_select_magic_press
                else R.drawable.icon_feed_select_magic_normal
            )

            // 设置点击事件
            holder.itemView.setOnClickListener {
                // 清除所有选择
                items?.forEach { it.isSelect = false }
                // 设置当前项为选中
                item.isSelect = true
                // 通知点击事件
                onItemClick(item.key)
                // 刷新列表
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 设置数据
     */
    fun setData(newItems: List<MagicVoiceBean>?) {
        // The caller's list is kept by reference, so the isSelect changes made on taps are written
        // into the caller's beans.
        this.items = newItems
        notifyDataSetChanged()
    }
}
