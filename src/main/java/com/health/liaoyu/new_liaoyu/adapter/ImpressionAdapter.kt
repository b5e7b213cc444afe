/*
 * Shows user impressions (avatar, nickname, content, date) from the list given to setData, with an
 * optional reply block below each one. setData swaps the list and refreshes every row. getData
 * returns that same list instance, and an unset list gives zero rows.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.UserImpressionItem
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils

class ImpressionAdapter(private val mContext: Context) : RecyclerView.Adapter<ImpressionAdapter.UserImpressionViewHolder>() {
    private var items: ArrayList<UserImpressionItem>? = null

    class UserImpressionViewHolder(view:View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserImpressionViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_effect_item, parent, false)
        return UserImpressionViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: UserImpressionViewHolder, position: Int) {
        val view = holder.itemView
        // Returns without binding when no list is set.
        val item = items?.get(position) ?: return

        ImageLoaderUtils.loadCircleImage(view.findViewById(R.id.user_effect_item_photo), item.user.avatar)
        view.findViewById<TextView>(R.id.user_effect_item_name).text = item.user.nickname
        view.findViewById<TextView>(R.id.user_effect_item_introduce).text = item.content
        view.findViewById<TextView>(R.id.user_effect_item_date).text = item.created_at
        // The reply block is hidden for a null or empty reply_content and shown otherwise. Both
        // branches are needed because a recycled row may come from an item with a reply. For
        // example, reply_content "" hides user_effect_item_teacher_reply_parent, while "thanks"
        // shows it with that text.
        if (item.reply_content.isNullOrEmpty()){
            CommonUtils.hide(view.findViewById(R.id.user_effect_item_teacher_reply_parent))
        }else {
            CommonUtils.show(view.findViewById(R.id.user_effect_item_teacher_reply_parent))
            view.findViewById<TextView>(R.id.user_effect_item_teacher_reply).text = item.reply_content
        }
    }

    /**
     * Stores the given ArrayList itself rather than a copy, then redraws every row.
     */
    fun setData(items: ArrayList<UserImpressionItem>?) {
        this.items = items
        notifyDataSetChanged()
    }

    fun getData(): ArrayList<UserImpressionItem>? {
        return items
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }
}
