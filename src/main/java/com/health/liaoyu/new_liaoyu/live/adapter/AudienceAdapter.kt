/*
 * Binds a nullable list of Audience entries into rows of item_audience_layout. Each row loads the
 * avatar as a circular image and shows or hides a VIP badge from is_vip. A tap on the row passes
 * the entry's uid to onItemClick. setData replaces the whole list and redraws every row, and with
 * no list the adapter reports zero rows.
 */
package com.health.liaoyu.new_liaoyu.live.adapter

import android.content.Context
import android.widget.ImageView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.BaseRecyclerAdapter
import com.health.liaoyu.new_liaoyu.bean.Audience
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils

class AudienceAdapter(mContext: Context, private val onItemClick: (Int) -> Unit) :
    BaseRecyclerAdapter(mContext, R.layout.item_audience_layout) {

    private var items: List<Audience>? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun bindItem(holder: BaseRecyclerAdapter.BaseViewHolder, position: Int) {
        items?.let { list ->
            // 加载头像
            list[position]?.avatar?.let { avatarUrl ->
                ImageLoaderUtils.loadCircleImage(
                    holder.itemView.findViewById<ImageView>(R.id.live_user_list_item_iv),
                    avatarUrl
                )
            }
        }

        // 设置项点击事件
        holder.itemView.setOnClickListener {
            // The list is read again when the tap happens, using the position bound at that time.
            // After a setData call, a tap therefore uses the new list's entry at that index, and a
            // null uid sends nothing.
            items?.get(position)?.uid?.let { uid ->
                onItemClick(uid)
            }
        }

        // 处理VIP标识显示
        if (items?.get(position)?.is_vip == 1) {
            // Only an is_vip of exactly 1 shows the badge; any other value, or no list, hides it.
            CommonUtils.show(holder.itemView.findViewById<ImageView>(R.id.vip_iv))
        } else {
            CommonUtils.hide(holder.itemView.findViewById<ImageView>(R.id.vip_iv))
        }
    }

    fun setData(items: List<Audience>?) {
        this.items = items
        // Every row is rebound, so clicks and badges follow the new list.
        notifyDataSetChanged()
    }
}
