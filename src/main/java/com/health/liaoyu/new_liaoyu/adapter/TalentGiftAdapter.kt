/*
 * Lists gifts that users have sent, showing each in a RecyclerView row with the sender's round
 * avatar and nickname, a prefixed date, the gift image and its count. setGifts replaces the list
 * and rebinds every row, and getData returns that same list.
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
import com.health.liaoyu.new_liaoyu.bean.TalentGiftItem
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils

class TalentGiftAdapter(private val context: Context) :
    RecyclerView.Adapter<TalentGiftAdapter.GiftViewHolder>() {
    private var gifts: ArrayList<TalentGiftItem>? = null

    fun getData(): ArrayList<TalentGiftItem>? {
        return gifts
    }

    fun setGifts(gifts: ArrayList<TalentGiftItem>?) {
        this.gifts = gifts
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (gifts != null) gifts!!.size else 0
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: GiftViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        // A null list binds nothing, which matches the zero count getItemCount reports for it.
        if (gifts != null) {
            val item = gifts!![position]
            val photo = itemView.findViewById<ImageView>(R.id.user_talent_gift_item_photo)
            ImageLoaderUtils.loadCircleImage(photo, item.user.avatar)
            val name = itemView.findViewById<TextView>(R.id.user_talent_gift_item_name)
            name.text = item.user.nickname
            val date = itemView.findViewById<TextView>(R.id.user_talent_gift_item_date)
            // created_at is appended as given after a fixed prefix, with no formatting.
            date.text = "赠送于 " + item.created_at
            val img = itemView.findViewById<ImageView>(R.id.talent_gift_img)
            ImageLoaderUtils.loadImage(img, item.img)
            val count = itemView.findViewById<TextView>(R.id.talent_gift_count)
            // The count is prefixed with "x", so a gift_count of 3 shows as "x3".
            count.text = "x" + item.gift_count
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): GiftViewHolder {
        // The row is inflated with the parent for its layout params but not attached, because
        // RecyclerView adds the row itself.
        val view =
            LayoutInflater.from(context).inflate(2131558705, p0, false)
        return GiftViewHolder(view)
    }

    class GiftViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
