/*
 * Shows chart-kind titles as TextViews built in code. The index in selected is drawn in
 * R.color.red and the rest in R.color.grey_main. A tap reports the position and its title, and the
 * highlight moves only when the caller calls setSelected, which redraws every row. setData keeps
 * the current selection index rather than resetting it.
 */
package com.health.liaoyu.astro.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R

/**
 * The row of chart kinds of the pair chart screen: a tap reports position and title; the selected
 * kind is shown in the accent colour.
 */
class TypeAdapter(private val context: Context) : RecyclerView.Adapter<TypeAdapter.Holder>() {

    interface OnItemClickListener {
        fun onClick(position: Int, title: String)
    }

    class Holder(val title: TextView) : RecyclerView.ViewHolder(title)

    private val titles = ArrayList<String>()
    /**
     * Starts at 0 and is never range-checked. An index past the end simply leaves every title
     * grey.
     */
    private var selected = 0
    private var listener: OnItemClickListener? = null

    fun setData(list: List<String>) {
        titles.clear()
        titles.addAll(list)
        notifyDataSetChanged()
    }

    fun setSelected(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = TextView(context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.gravity = Gravity.CENTER
        // Padding is given in pixels, so its size on screen changes with display density.
        view.setPadding(24, 12, 24, 12)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = titles[position]
        holder.title.setTextColor(ContextCompat.getColor(context, if (position == selected) R.color.red else R.color.grey_main))
        holder.title.setOnClickListener {
            val p = holder.bindingAdapterPosition
            // NO_POSITION, as for a row being removed, is ignored, so titles is never indexed with
            // -1.
            if (p != RecyclerView.NO_POSITION) listener?.onClick(p, titles[p])
        }
    }

    override fun getItemCount(): Int = titles.size
}
