/*
 * Shared base for single-layout adapters: every view type is inflated from the one layout id given
 * to the constructor, using mContext rather than the parent's context, and binding is delegated to
 * the subclass's bindItem.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter(private val mContext: Context, private val layout: Int) :
    RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(mContext).inflate(layout, parent, false)
        return BaseViewHolder(view)
    }

    class BaseViewHolder(view: View) :
        RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        bindItem(holder, position)
    }

    /**
     * Subclasses fill holder.itemView for the given position and also supply getItemCount.
     */
    abstract fun bindItem(holder: BaseViewHolder, position: Int)
}
