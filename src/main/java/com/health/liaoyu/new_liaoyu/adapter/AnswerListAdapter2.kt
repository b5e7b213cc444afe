/*
 * Renders ask items in a BaseQuickAdapter list through view binding. onCreateViewHolder builds an
 * AnswerViewHolder that inflates ItemAnswerBinding, and onBindViewHolder fills the icon, title,
 * content, time, comment badge and price from each AnswerListItem. The badge style depends on the
 * unread and comment counts. Tapping a row opens WebBrowserActivity with a url built from the
 * item's ask_id plus the r string given to the constructor.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemAnswerBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.health.liaoyu.R
import com.health.liaoyu.app.WebBrowserActivity
import com.health.liaoyu.new_liaoyu.bean.AnswerListItem
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils

class AnswerListAdapter2(
    private val r: String
) : BaseQuickAdapter<AnswerListItem, AnswerListAdapter2.AnswerViewHolder>() {

    /**
     * The binding is inflated against parent with attachToRoot false, so RecyclerView attaches the
     * root itself; binding exposes it to the adapter read-only.
     */
    class AnswerViewHolder(
        parent: ViewGroup,
        private val viewBinding: ItemAnswerBinding = ItemAnswerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(viewBinding.root) {
        val binding: ItemAnswerBinding
            get() = viewBinding
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): AnswerViewHolder {
        return AnswerViewHolder(parent)
    }

    /**
     * When item is null, nothing is bound and no click listener is set.
     */
    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int, item: AnswerListItem?) {
        holder.binding.apply {
            if (item != null) {
                ImageLoaderUtils.loadImage(homeAnswerItemTypeImg, item.icon)
                homeAnswerItemTitle.text = item.title
                homeAnswerItemContent.text = item.content
                homeAnswerItemTime.text = item.created_at_hm
                // Unread replies take precedence over the plain count. For example, comment_times
                // 5 and not_view_number 2 give "5 <comment> | 2 <unread_notice>" on the unread
                // background in color_primary; only when not_view_number is 0 does the comment
                // count choose the style.
                if (item.not_view_number!=0){
                    homeAnswerItemComment.text = "${item.comment_times} ${CommonUtils.getActivityString(R.string.comment)} | ${item.not_view_number} ${CommonUtils.getActivityString(R.string.unread_notice)}"
                    homeAnswerItemComment.background = CommonUtils.getDrawable(R.drawable.item_answer_unread_count_bg)
                    homeAnswerItemComment.setTextColor(CommonUtils.getActivityColor(R.color.color_primary))
                }else {
                    // Every branch sets both background and text color, because a recycled row may
                    // still carry the style of a previous item.
                    if (item.comment_times==0){
                        homeAnswerItemComment.background = CommonUtils.getDrawable(R.drawable.item_answer_no_comment_count_bg)
                        homeAnswerItemComment.setTextColor(CommonUtils.getActivityColor(R.color.color_999_text))

                    }else {
                        homeAnswerItemComment.background = CommonUtils.getDrawable(R.drawable.item_answer_comment_count_bg)
                        homeAnswerItemComment.setTextColor(CommonUtils.getActivityColor(R.color.color_txt_3585ED))
                    }
                    homeAnswerItemComment.text = "${item.comment_times} ${CommonUtils.getActivityString(R.string.comment)}"
                }
                homeAnswerItemPrice.text = item.price?.let { CommonUtils.divideByHundred(it) }.toString()
                // The listener captures this item, so each rebind replaces it; the url carries
                // this item's ask_id, and the r extra is passed through unchanged.
                homeAnswerItemLayout.setOnClickListener {
                    homeAnswerItemLayout.context.startActivity(Intent(homeAnswerItemLayout.context, WebBrowserActivity::class.java).apply {
                        putExtra("url", "https://m.consult.example/ask/askClientInfo?ask_id=${item.ask_id}")
                        putExtra("r", r)
                    })
                }
            }

        }
    }

}
