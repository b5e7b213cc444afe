/*
 * Shows OppositeUserArea entries as icon-and-label rows and passes a tapped entry to a listener
 * set from outside. Binding takes the icon from a local drawable when src is present and otherwise
 * loads it from the img string. Clicks go through handleItemClick, which looks up the entry by
 * position at tap time.
 */
package com.health.liaoyu.new_liaoyu.im.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.OppositeUserArea
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils

class ImMoreAdapter(private val context: Context) :
    RecyclerView.Adapter<ImMoreAdapter.MoreViewHolder>() {

    /**
     * Starts as an empty list and can only be assigned inside this class; a null list counts as
     * zero items in getItemCount.
     */
    var data: MutableList<OppositeUserArea>? = mutableListOf()
        private set
    /**
     * Defaults to a no-op, so taps before setMoreClickListener do nothing.
     */
    private var moreClickListener: (OppositeUserArea) -> Unit = {  }

    private fun handleItemClick(position: Int, it: View) {
        data?.get(position)?.apply {
            moreClickListener(this)
        }
    }

    override fun onBindViewHolder(holder: MoreViewHolder, position: Int) {
        with(holder.itemView) {
            val item = data?.get(position)
            // The fallback branch runs when item or src is null; a non-null src never reaches it,
            // because the block ends in an assignment and so returns Unit. A missing img is passed
            // on as an empty string.
            item?.src?.run {
                findViewById<ImageView>(R.id.im_chat_more_icon).background =
                    CommonUtils.getDrawable(this)
            } ?: run {
                ImageLoaderUtils.loadImage(findViewById(R.id.im_chat_more_icon), item?.img ?: "")
            }
            findViewById<TextView>(R.id.im_chat_more_text).text = item?.name
            setOnClickListener {
                handleItemClick(position, it)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MoreViewHolder {
        return MoreViewHolder(
            LayoutInflater.from(context).inflate(2131558515, parent, false)
        )
    }

    class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setMoreClickListener(listener: (OppositeUserArea) -> Unit) {
        moreClickListener = listener
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }
}
