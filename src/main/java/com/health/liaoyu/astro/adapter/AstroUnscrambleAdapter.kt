/*
 * Shows one TextView per reading title, built in code with wrap-content size, centred text and
 * padding in pixels. One index is drawn in R.color.red and the rest in R.color.grey_main. setData
 * resets that index to 0, setSelectedPosition moves it, and both redraw every row. Taps only
 * report a position, so the listener has to call setSelectedPosition to move the highlight.
 */
package com.health.liaoyu.astro.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.api.AstroInfoResp

/**
 * The row of reading titles above an astro reading: tapping a title reports its position; the
 * selected title is shown in the accent colour.
 */
class AstroUnscrambleAdapter(private val context: Context) : RecyclerView.Adapter<AstroUnscrambleAdapter.Holder>() {

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    /**
     * The TextView is the whole item view, so the holder needs no lookup.
     */
    class Holder(val title: TextView) : RecyclerView.ViewHolder(title)

    private val items = ArrayList<AstroInfoResp.AstroInfo>()
    private var selectedPosition = 0
    private var listener: OnItemClickListener? = null

    fun setData(list: List<AstroInfoResp.AstroInfo>?) {
        items.clear()
        list?.let { items.addAll(it) }
        // A new list always starts with the first title selected, even when it is empty.
        selectedPosition = 0
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Redraws every row, since both the old and the new selected row change colour.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = TextView(context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.gravity = Gravity.CENTER
        view.setPadding(24, 12, 24, 12)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = items[position].title
        holder.title.setTextColor(
            ContextCompat.getColor(context, if (position == selectedPosition) R.color.red else R.color.grey_main)
        )
        // bindingAdapterPosition is read when the tap happens, so it matches the row's current
        // place after rows move.
        holder.title.setOnClickListener { listener?.onClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size
}
