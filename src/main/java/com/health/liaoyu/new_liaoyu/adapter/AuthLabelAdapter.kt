/*
 * Shows a fixed list of AuthLabels, each row inflated from item_detail_label with an icon and a
 * name, and reports taps back to the caller through the onClick callback. The list is read
 * directly by index, and the row count is data.size.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.AuthLabels
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils

class AuthLabelAdapter(private val data: List<AuthLabels>, private val onClick:(AuthLabels)->Unit): RecyclerView.Adapter<AuthLabelAdapter.AuthLabelViewHolder>() {

    class AuthLabelViewHolder(view:View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuthLabelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_detail_label, parent, false)
        return AuthLabelViewHolder(view)
    }

    override fun onBindViewHolder(holder: AuthLabelViewHolder, position: Int) {
        val view = holder.itemView
        val item = data[position]
        // A null icon or name falls back to an empty string rather than passing null to the loader
        // or the TextView.
        ImageLoaderUtils.loadPlainImage(view.findViewById(R.id.label_iv), item.icon?:"")
        view.findViewById<TextView>(R.id.label_tv).text = item.name?:""
        // The whole row is clickable and hands the bound AuthLabels object to onClick.
        view.setOnClickListener{
            onClick.invoke(item)
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }



}
