/*
 * Shows user evaluations in RecyclerView rows, each with a round avatar, a nickname, a date and a
 * five-star rating. setEvaluations swaps the list and rebinds every row, while getData hands back
 * the same list reference the adapter holds. A missing or zero star count hides the star row and
 * shows a no-evaluation view instead. Otherwise the stars are reset and then lit up to match the
 * rating.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.UserEvaluationItem
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils

class EvaluationAdapter(private val context: Context) :
    RecyclerView.Adapter<EvaluationAdapter.EvaluationViewHolder>() {
    private var evaluations: ArrayList<UserEvaluationItem>? = null

    /**
     * Returns the held list itself, so changes made through it are not shown until setEvaluations
     * or another notify call rebinds the rows.
     */
    fun getData(): ArrayList<UserEvaluationItem>? {
        return evaluations
    }

    fun setEvaluations(evaluations: ArrayList<UserEvaluationItem>?) {
        this.evaluations = evaluations
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (evaluations != null) evaluations!!.size else 0
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: EvaluationViewHolder, position: Int) {
        val itemView = holder.itemView
        if (evaluations != null) {
            // The position always falls within the list, because getItemCount reports the list's
            // size.
            val item = evaluations!![position]
            val photo = itemView.findViewById<ImageView>(R.id.user_talent_item_photo)
            ImageLoaderUtils.loadCircleImage(photo, item.user.avatar)
            val name = itemView.findViewById<TextView>(R.id.user_talent_item_name)
            name.text = item.user.nickname
            val date = itemView.findViewById<TextView>(R.id.user_talent_item_date)
            date.text = item.created_at
            // Both null and 0 count as not rated, so the star row is hidden and the placeholder is
            // shown.
            if (item.star == null || item.star == 0) {
                CommonUtils.hide(itemView.findViewById(R.id.talent_star_parent))
                CommonUtils.show(itemView.findViewById(R.id.user_no_evaluation))
            } else {
                CommonUtils.show(itemView.findViewById(R.id.talent_star_parent))
                CommonUtils.hide(itemView.findViewById(R.id.user_no_evaluation))
                // Every star is reset before the rating is applied, since a recycled row would
                // otherwise keep the first star's background and the selected stars of its
                // previous item.
                itemView.findViewById<ImageView>(R.id.talent_start_1).background = CommonUtils.getDrawable(2131231312)
                itemView.findViewById<ImageView>(R.id.talent_start_1).isSelected = false
                itemView.findViewById<ImageView>(R.id.talent_start_2).isSelected = false
                itemView.findViewById<ImageView>(R.id.talent_start_3).isSelected = false
                itemView.findViewById<ImageView>(R.id.talent_start_4).isSelected = false
                itemView.findViewById<ImageView>(R.id.talent_start_5).isSelected = false
                if (item.star != null) {
                    // Ratings 2 through 5 light the first n stars via isSelected, e.g. star 3
                    // selects stars 1 to 3 and leaves 4 and 5 cleared. A rating of 1 instead swaps
                    // the first star's background drawable and selects nothing. Any other value,
                    // such as 6 or -1, leaves all five stars cleared.
                    when (item.star) {
                        1 -> itemView.findViewById<ImageView>(R.id.talent_start_1).background =
                            CommonUtils.getDrawable(2131230855)

                        2 -> {
                            itemView.findViewById<ImageView>(R.id.talent_start_1).isSelected = true
                            itemView.findViewById<ImageView>(R.id.talent_start_2).isSelected = true
                        }

                        3 -> {
                            itemView.findViewById<ImageView>(R.id.talent_start_1).isSelected = true
                            itemView.findViewById<ImageView>(R.id.talent_start_2).isSelected = true
                            itemView.findViewById<ImageView>(R.id.talent_start_3).isSelected = true
                        }

                        4 -> {
                            itemView.findViewById<ImageView>(R.id.talent_start_1).isSelected = true
                            itemView.findViewById<ImageView>(R.id.talent_start_2).isSelected = true
                            itemView.findViewById<ImageView>(R.id.talent_start_3).isSelected = true
                            itemView.findViewById<ImageView>(R.id.talent_start_4).isSelected = true
                        }

                        5 -> {
                            itemView.findViewById<ImageView>(R.id.talent_start_1).isSelected = true
                            itemView.findViewById<ImageView>(R.id.talent_start_2).isSelected = true
                            itemView.findViewById<ImageView>(R.id.talent_start_3).isSelected = true
                            itemView.findViewById<ImageView>(R.id.talent_start_4).isSelected = true
                            itemView.findViewById<ImageView>(R.id.talent_start_5).isSelected = true
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): EvaluationViewHolder {
        // The row is inflated without attaching, because RecyclerView attaches rows itself.
        val view = LayoutInflater.from(context)
            .inflate(2131558706, p0, false)
        return EvaluationViewHolder(view)
    }

    class EvaluationViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
