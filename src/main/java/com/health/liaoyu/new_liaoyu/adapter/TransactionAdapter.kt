/*
 * Shows wallet transactions as rows of subject, time and signed amount, built on
 * BaseRecyclerAdapter, which receives the row layout. This class supplies the item count and fills
 * each row in bindItem. Assigning data rebinds every row.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.widget.TextView

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.Transaction
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.utils.DeviceUtils

class TransactionAdapter(context: Context) :
    BaseRecyclerAdapter(context, 2131558713) {
    var data: MutableList<Transaction?>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return if (data == null) 0 else data!!.size
    }

    override fun bindItem(holder: BaseRecyclerAdapter.BaseViewHolder, position: Int) {
        val itemView = holder.itemView
        if (data != null) {
            val transaction = data!![position]
            // The list may hold null entries, and rows for them are left unfilled.
            if (transaction != null) {
                itemView.findViewById<TextView>(R.id.wallet_detail_name).text =
                    transaction.subject
                itemView.findViewById<TextView>(R.id.wallet_detail_time).text = transaction.time
                val amount = transaction.amount
                if (amount != null) {
                    // The amount is divided by 100 before formatting, e.g. -1500 becomes -15.0 for
                    // DeviceUtils.formatNumber. Its sign then picks the text color, with zero
                    // counted as non-negative.
                    itemView.findViewById<TextView>(R.id.wallet_detail_price).text =
                        DeviceUtils.formatNumber(
                            amount
                                .toDouble() / 100
                        )
                    // Negative amounts (outgoing) get a different color than incoming ones
                    itemView.findViewById<TextView>(R.id.wallet_detail_price).setTextColor(
                        CommonUtils.getActivityColor(
                            if (amount < 0) 2131099712 else 2131099726
                        )
                    )
                }
            }
        }
    }
}
