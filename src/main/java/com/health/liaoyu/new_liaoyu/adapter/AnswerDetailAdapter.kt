/*
 * Shows a list of strings, one row each, by inflating a fixed layout and putting the string into
 * the row's answer_detail_label_tv label. setItems swaps in a whole new list and redraws every
 * row.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class AnswerDetailAdapter(mContext: Context) :
    RecyclerView.Adapter<AnswerDetailAdapter.AnswerDetailViewHolder>() {
    private val context: Context = mContext
    /**
     * Null until setItems is called. While it is null, getItemCount returns 0, so onBindViewHolder
     * is never asked for a row.
     */
    private var items: List<String>? = null

    class AnswerDetailViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerDetailViewHolder {
        val view: View = LayoutInflater.from(context).inflate(
            2131558455, parent, false
        )
        return AnswerDetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: AnswerDetailViewHolder, position: Int) {
        this.items?.let {
            holder.itemView.findViewById<TextView>(com.health.liaoyu.R.id.answer_detail_label_tv).
            text = it[position]
        }
    }

    fun setItems(items: List<String>?) {
        this.items = items
        // 通知适配器刷新UI
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        this.items?.let {
            return it.size
        }
        return 0
    }
}
