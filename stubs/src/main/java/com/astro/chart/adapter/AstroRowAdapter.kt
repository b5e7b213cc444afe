package com.astro.chart.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Stand-in for the astro chart library's list adapters (not served): the shared base of
 * PlanetAdapter, PalaceAdapter and PhaseAdapter. Each row is one TextView showing the text
 * the subclass builds for an item.
 */
abstract class AstroRowAdapter<T>(protected val context: Context) : RecyclerView.Adapter<AstroRowAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    protected val items = ArrayList<T>()
    protected var cellWidth = ViewGroup.LayoutParams.MATCH_PARENT

    protected abstract fun textOf(item: T): String

    protected fun replace(list: List<T>?) {
        items.clear()
        if (list != null) items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = TextView(context)
        view.layoutParams = RecyclerView.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.gravity = Gravity.CENTER_VERTICAL
        view.setPadding(8, 8, 8, 8)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = textOf(items[position])
    }

    override fun getItemCount(): Int = items.size
}
