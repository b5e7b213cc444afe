/*
 * Binds ban-list entries into rows backed by the list passed to the constructor, which setData
 * replaces and addData extends. Every change redraws the whole list. Each row's lift button
 * forwards its entry to the single listener set by setOnLiftListener, which BanLimitPresenter
 * wires to open the lifting page.
 */
package com.health.liaoyu.MVP.livemanage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IViewHolder
import com.bumptech.glide.Glide
import com.health.liaoyu.R
import com.health.liaoyu.entity.LiveLimitListBean

/**
 * Rows of the live ban list: avatar, nickname, the kind of limit and a button that lifts it.
 */
class LiveLimitAdapter(private val context: Context, private val items: ArrayList<LiveLimitListBean>) :
    RecyclerView.Adapter<LiveLimitAdapter.Holder>() {

    /**
     * Null until setOnLiftListener runs; taps before that do nothing.
     */
    private var onLift: ((LiveLimitListBean) -> Unit)? = null

    fun setOnLiftListener(listener: (LiveLimitListBean) -> Unit) {
        onLift = listener
    }

    fun setData(data: List<LiveLimitListBean>) {
        // Clears the same list object the constructor received, so the caller's list changes too.
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: List<LiveLimitListBean>) {
        // Appends without dropping duplicates, so loading the same page twice shows its rows
        // twice.
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_live_limit, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        Glide.with(context).load(item.avatar).into(holder.avatar)
        holder.name.text = item.nickname
        // limitType 1 picks the mute wording for both label and button; any other value, including
        // 2, picks the block wording.
        holder.type.text = if (item.limitType == 1) "禁言中" else "已拉黑"
        holder.lift.text = if (item.limitType == 1) "解除禁言" else "解除拉黑"
        // The listener is read at tap time, so one set after binding still applies. The lambda
        // captures this row's entry, not its position.
        holder.lift.setOnClickListener { onLift?.invoke(item) }
    }

    class Holder(view: View) : IViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.iv_limit_avatar)
        val name: TextView = view.findViewById(R.id.tv_limit_name)
        val type: TextView = view.findViewById(R.id.tv_limit_type)
        val lift: TextView = view.findViewById(R.id.tv_limit_lift)
    }
}
