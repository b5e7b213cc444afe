/*
 * Binds title and content pairs of a pair chart's readings to item_astro_reading rows. setData
 * stores a copy sorted ascending by sort and redraws everything. The caller's list keeps its own
 * order.
 */
package com.health.liaoyu.astro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.api.DoubleAstroInfoResp

/**
 * The readings of a pair chart, in the order of their sort value: title and text of each.
 */
class DoubleAstroInfoAdapter(private val context: Context) : RecyclerView.Adapter<DoubleAstroInfoAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_title)
        val content: TextView = view.findViewById(R.id.tv_content)
    }

    private val items = ArrayList<DoubleAstroInfoResp.DoubleAstroInfo>()

    fun setData(list: List<DoubleAstroInfoResp.DoubleAstroInfo>) {
        items.clear()
        // sortedBy is stable, so readings with equal sort keep their given order. Sort values 3,
        // 1, 2 become rows 1, 2, 3.
        items.addAll(list.sortedBy { it.sort })
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_astro_reading, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = items[position].title
        holder.content.text = items[position].content
    }

    override fun getItemCount(): Int = items.size
}
