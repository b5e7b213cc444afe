/*
 * A RecyclerView adapter over recommended birthdays. setItems appends and clearItems empties, each
 * followed by a full refresh. Binding fills the title, date and icon and marks the row selected
 * from the item's flag. Tapping a row flips that flag on the item itself and rebinds just that
 * row, so the picks live in the list that data exposes.
 */
package com.health.liaoyu.MVP.birthdayFind.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.health.liaoyu.R
import com.health.liaoyu.entity.vip.RecommendListBean

/**
 * The recommended birthdays (famous people, festivals) the search page shows in "推荐" mode: icon,
 * title and date; tapping one picks or unpicks it.
 */
class RecommendPresenter : RecyclerView.Adapter<RecommendPresenter.Holder>() {

    /**
     * Set by setContext before binding; while it is null, icons are not loaded.
     */
    private var context: Context? = null
    private val items = ArrayList<RecommendListBean>()

    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * Appends, so callers clear first when they want to replace the rows.
     */
    fun setItems(list: ArrayList<RecommendListBean>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * The live backing list, so reading it after taps gives the items with their current selected
     * flags.
     */
    val data: ArrayList<RecommendListBean> get() = items

    /**
     * Same as clearItems.
     */
    fun clear() = clearItems()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_birthday_recommend, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.date.text = item.displayDate
        holder.itemView.isSelected = item.selected
        context?.let { Glide.with(it).load(item.iconUrl).into(holder.icon) }
        // The listener holds this item and position from bind time; every rebind installs a new
        // one.
        holder.itemView.setOnClickListener {
            item.selected = !item.selected
            notifyItemChanged(position)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_recommend_icon)
        val title: TextView = view.findViewById(R.id.tv_recommend_title)
        val date: TextView = view.findViewById(R.id.tv_recommend_date)
    }
}
