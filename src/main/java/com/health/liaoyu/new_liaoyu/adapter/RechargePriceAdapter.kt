/*
 * Holds the list given to setData and binds each row's diamond count, price and selected state.
 * The row layout is passed to BaseRecyclerAdapter.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.RechargeConfig

/**
 * Recharge amounts of NewRechargeActivity: diamonds and price of each item; the item with
 * default 1 shows selected, and onClick receives the tapped position.
 */
class RechargePriceAdapter(context: Context, private val onClick: (Int) -> Unit) :
    BaseRecyclerAdapter(context, R.layout.item_recharge_price) {
    var data: MutableList<RechargeConfig>? = null
        private set

    fun setData(list: MutableList<RechargeConfig>?) {
        data = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun bindItem(holder: BaseRecyclerAdapter.BaseViewHolder, position: Int) {
        val item = data?.get(position) ?: return
        // A null num shows 0. A row with num 60 and price 10 shows ¥6.0.
        holder.itemView.findViewById<TextView>(R.id.recharge_price_num).text = "${item.num ?: 0}"
        // Price is per diamond in fen, so the row shows num * price / 100 yuan.
        holder.itemView.findViewById<TextView>(R.id.recharge_price_money).text =
            "¥${(item.num ?: 0) * (item.price ?: 0) / 100.0}"
        // Selection comes only from the data, so the highlight moves only after the caller updates
        // default and calls setData again.
        holder.itemView.isSelected = item.default == 1
        // adapterPosition is read when the row is tapped, so it reflects moves made since binding.
        holder.itemView.setOnClickListener { onClick(holder.adapterPosition) }
    }
}
