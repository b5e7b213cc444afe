/*
 * Holds one HomeDiscoverTabTypeBean and shows a row for each entry in its items; a null bean or
 * null items list shows nothing. setData replaces the bean and redraws every row. Taps go to
 * onTabUriClickListener, which may be left null.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverTabTypeBean
import com.health.liaoyu.new_liaoyu.utils.ImageLoader

/**
 * The row of category entries (icon and name) on the older discover tabs; a tap hands the entry's
 * uri to the listener.
 */
class HomeDiscoverTabAdapter(private val context: Context) :
    RecyclerView.Adapter<HomeDiscoverTabAdapter.TabViewHolder>() {
    private var data: HomeDiscoverTabTypeBean? = null
    var onTabUriClickListener: OnTabUriClickListener? = null

    fun setData(data: HomeDiscoverTabTypeBean?) {
        this.data = data
        notifyDataSetChanged()
    }

    interface OnTabUriClickListener {
        fun onUriClick(uri: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        // Inflates with the context from the constructor, not the parent's.
        val view = LayoutInflater.from(context).inflate(R.layout.app_item_fragment_discover_type, parent, false)
        return TabViewHolder(view)
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        // Returns without binding when the bean or its items are missing, leaving the recycled row
        // as it was.
        val item = data?.items?.get(position) ?: return
        ImageLoader.loadImage(holder.itemView.findViewById<ImageView>(R.id.iv_discover_icon), item.icon)
        // A null name shows as blank, so a recycled row does not keep an old name.
        holder.itemView.findViewById<TextView>(R.id.iv_discover_title).text = item.name ?: ""
        // Entries without a uri do nothing when tapped.
        holder.itemView.setOnClickListener { onTabUriClickListener?.onUriClick(item.uri ?: return@setOnClickListener) }
    }

    override fun getItemCount(): Int = data?.items?.size ?: 0

    class TabViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
