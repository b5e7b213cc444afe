/*
 * Displays evaluation keyword labels as toggleable chips and keeps each label's choice in the
 * isSelect flag of the list given to setData, so getData returns that same list with the user's
 * choices. On each tap the view's selected state and the item's isSelect are flipped together. A
 * new selection is refused once three labels are already selected.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.EvaluateLabelItem

class EvaluateLabelAdapter(private val mContext: Context) : RecyclerView.Adapter<EvaluateLabelAdapter.LabelViewHolder>() {
    private var items: List<EvaluateLabelItem>? = null

    class LabelViewHolder(view:View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_evaluate_label_item, parent, false)
        return LabelViewHolder(view)
    }

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        val view = holder.itemView
        view.findViewById<TextView>(R.id.evaluate_talent_item_label).text = items?.get(position)?.keyword?:""
        view.findViewById<TextView>(R.id.evaluate_talent_item_label).isSelected = items?.get(position)?.isSelect == true
        view.findViewById<TextView>(R.id.evaluate_talent_item_label).setOnClickListener {
            // at most three labels can be selected at once
            if ((items?.filter { label -> label.isSelect }?.size ?: 0) >= 3 && items?.get(position)?.isSelect != true)
                return@setOnClickListener
            // isSelect is written from the view state before the view is flipped, so the two match
            // after the tap.
            items?.get(position)?.isSelect = !view.findViewById<TextView>(R.id.evaluate_talent_item_label).isSelected
            view.findViewById<TextView>(R.id.evaluate_talent_item_label).isSelected = !view.findViewById<TextView>(R.id.evaluate_talent_item_label).isSelected
        }
    }

    /**
     * Replacing the list triggers a full notifyDataSetChanged; a null list shows no rows.
     */
    fun setData(items: List<EvaluateLabelItem>?) {
        this.items = items
        notifyDataSetChanged()
    }

    fun getData(): List<EvaluateLabelItem>? {
        return items
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }
}
