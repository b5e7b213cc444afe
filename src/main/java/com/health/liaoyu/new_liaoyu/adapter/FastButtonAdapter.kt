/*
 * Lists FastButton entries as text buttons inflated from item_fast_button and forwards a tap on a
 * button's text view to the onClick callback with that FastButton. The adapter only reads data, so
 * if the caller changes the mutable list, RecyclerView shows the change only after a notify call.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.FastButton
import com.ruffian.library.widget.RTextView

class FastButtonAdapter(private val data: MutableList<FastButton>, private val onClick:(FastButton)->Unit): RecyclerView.Adapter<FastButtonAdapter.FastButtonViewHolder>() {

    class FastButtonViewHolder(view:View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FastButtonViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_fast_button, parent, false)
        return FastButtonViewHolder(view)
    }

    override fun onBindViewHolder(holder: FastButtonViewHolder, position: Int) {
        val view = holder.itemView
        val item = data[position]

        view.findViewById<RTextView>(R.id.fast_button_tv).text = item.name?:""
        // Only the RTextView is clickable, not the row around it.
        view.findViewById<RTextView>(R.id.fast_button_tv).setOnClickListener  {
            onClick.invoke(item)
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }



}
