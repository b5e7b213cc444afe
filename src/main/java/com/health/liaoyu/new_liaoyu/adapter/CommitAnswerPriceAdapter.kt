/*
 * Draws selectable price options as fixed-width cards and sends taps back through onClick with the
 * row position. Assigning data redraws every row. Each bind then works out the card's background,
 * shown and struck-out prices, badge, colors and explain text from one CommitAnswerPrice. The
 * selected look comes only from is_default being 1, so the adapter never changes selection itself.
 * Because rows are recycled, visibility and colors are set again on every path rather than only
 * when they change.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerPrice
import com.health.liaoyu.new_liaoyu.utils.CommonUtils

/**
 * itemWidth becomes the width of each card's parent layout. onClick receives the position the
 * tapped row was bound at.
 */
class CommitAnswerPriceAdapter(
    private val itemWidth: Int,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<CommitAnswerPriceAdapter.CommitAnswerPriceViewHolder>() {

    // 数据集合
    var data: List<CommitAnswerPrice>? = null
        set(value) {
            // Any assignment, null included, refreshes all rows. When data is null the list shows
            // no rows.
            field = value
            notifyDataSetChanged()
        }

    class CommitAnswerPriceViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommitAnswerPriceViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            2131558456, parent, false
        )
        // 返回ViewHolder
        return CommitAnswerPriceViewHolder(view)
    }

    override fun onBindViewHolder(holder: CommitAnswerPriceViewHolder, position: Int) {
        data?.let {
            val item = it[position]
            // Inside this block, it is the current item, shadowing the list from the outer let.
            item?.let {
                holder.itemView.apply {
                    val size = findViewById<ConstraintLayout>(R.id.commit_answer_price_item_parent).layoutParams
                    size.width = itemWidth
                    findViewById<ConstraintLayout>(R.id.commit_answer_price_item_parent).layoutParams = size
                    // A positive answer_number picks one background drawable. Zero or a negative
                    // count picks the other.
                    val backgroundResource = if (item.answer_number > 0) {
                        2131230815
                    } else {
                        2131230814
                    }
                    findViewById<ConstraintLayout>(R.id.commit_answer_price_1).background =
                        ContextCompat.getDrawable(context, backgroundResource)

                    // A nonzero coupon_id shows the main price as "0" and strikes out the item's
                    // price, passed through divideByHundred, beside it. original_price is not used
                    // on this path.
                    if (it.coupon_id != 0) {
                        // The struck-through views are shown again here, since a recycled row may
                        // have hidden them for its previous item.
                        CommonUtils.show(findViewById<TextView>(R.id.commit_answer_price_delete_tv))
                        CommonUtils.show(findViewById<TextView>(R.id.commit_answer_price_yuan_tv))
                        CommonUtils.show(findViewById<View>(R.id.commit_answer_price_line_1))
                        findViewById<TextView>(R.id.commit_answer_price_tv_1).text = "0"
                        findViewById<TextView>(R.id.commit_answer_price_delete_tv).text =
                            it.price?.let { it1 -> CommonUtils.divideByHundred(it1) }.toString()
                    } else {
                        // Without a coupon, the main price is price passed through
                        // divideByHundred, or empty text when price is null.
                        findViewById<TextView>(R.id.commit_answer_price_tv_1).text =
                            it.price?.let { it1 -> CommonUtils.divideByHundred(it1).toString() }
                                ?: ""
                        // The struck-out original price, its unit label and its line appear only
                        // when original_price is nonzero.
                        if (it.original_price == 0) {
                            CommonUtils.invisible(findViewById<TextView>(R.id.commit_answer_price_delete_tv))
                            CommonUtils.invisible(findViewById<TextView>(R.id.commit_answer_price_yuan_tv))
                            CommonUtils.invisible(findViewById<View>(R.id.commit_answer_price_line_1))
                        } else {
                            CommonUtils.show(findViewById<TextView>(R.id.commit_answer_price_delete_tv))
                            CommonUtils.show(findViewById<TextView>(R.id.commit_answer_price_yuan_tv))
                            CommonUtils.show(findViewById<View>(R.id.commit_answer_price_line_1))
                            findViewById<TextView>(R.id.commit_answer_price_delete_tv).text =
                                CommonUtils.divideByHundred(it.original_price).toString()
                        }
                    }
                    // The tip label shows badge.content when a badge exists and is hidden
                    // otherwise, so a recycled row does not keep an old badge.
                    if (it.badge != null) {
                        findViewById<TextView>(R.id.commit_answer_price_tip_tv)
                            .text = it.badge?.content
                        CommonUtils.show(findViewById<TextView>(R.id.commit_answer_price_tip_tv))
                    } else {
                        CommonUtils.invisible(findViewById<TextView>(R.id.commit_answer_price_tip_tv))
                    }
                    // 价格颜色
                    val priceColor =
                        if (it.original_price != 0) {
                            // A selected item (is_default 1) gets the same color whatever its
                            // original_price. Only unselected items differ. For example,
                            // original_price 0 with is_default 0 gives 2131099712, the same color
                            // the unselected explain text uses.
                            if (it.is_default != 1) {
                                ContextCompat.getColor(context, 2131099726)
                            } else {
                                ContextCompat.getColor(context, 2131100402)
                            }
                        } else {
                            if (it.is_default != 1) {
                                ContextCompat.getColor(context, 2131099712)
                            } else {
                                ContextCompat.getColor(context, 2131100402)
                            }
                        }
                    // The price and the diamond label always share one color, so they change
                    // together when the selection changes.
                    findViewById<TextView>(R.id.commit_answer_price_tv_1).setTextColor(priceColor)
                    findViewById<TextView>(R.id.commit_answer_diamond_1).setTextColor(priceColor)

                    // 在此填充列表项的数据
                    if (it.is_default != 1) {
                        // The two-argument Html.fromHtml with a flag exists from API 24 (Android
                        // N). Older devices fall back to the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            findViewById<TextView>(R.id.commit_answer_price_content_tv_1).text =
                                Html.fromHtml(it.explain, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
                        } else {
                            findViewById<TextView>(R.id.commit_answer_price_content_tv_1).text =
                                Html.fromHtml(it.explain)
                        }
                    } else {
                        // A selected item prefers select_explain and falls back to explain when
                        // select_explain is null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            findViewById<TextView>(R.id.commit_answer_price_content_tv_1).text =
                                Html.fromHtml(
                                    it.select_explain ?: it.explain, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
                                )
                        } else {
                            findViewById<TextView>(R.id.commit_answer_price_content_tv_1).text =
                                Html.fromHtml(it.select_explain ?: it.explain)
                        }
                    }

                    // 点击改变底框背景
                    findViewById<ConstraintLayout>(R.id.commit_answer_price_1).isSelected =
                        it.is_default == 1
                    // 是否选中，价格下划线颜色
                    val priceLineColor =
                        if (it.is_default != 1) {
                            // The struck-out price, its unit label and its line share this color.
                            // When selected they match the selected price color.
                            ContextCompat.getColor(context, 2131099719)
                        } else {
                            ContextCompat.getColor(context, 2131100402)
                        }
                    findViewById<TextView>(R.id.commit_answer_price_yuan_tv).setTextColor(
                        priceLineColor
                    )
                    findViewById<View>(R.id.commit_answer_price_line_1).setBackgroundColor(priceLineColor)
                    findViewById<TextView>(R.id.commit_answer_price_delete_tv).setTextColor(
                        priceLineColor
                    )

                    // 选中下方提示文字变色
                    findViewById<TextView>(R.id.commit_answer_price_content_tv_1)
                        .setTextColor(
                            if (it.is_default != 1) {
                                ContextCompat.getColor(context, 2131099712)
                            } else {
                                ContextCompat.getColor(context, 2131100402)
                            }

                        )
                }
                // The listener is set again on every bind. It is the only path from a tap to
                // onClick, and the highlight changes only once the caller assigns data with an
                // updated is_default.
                holder.itemView.setOnClickListener {
                    handleItemClick(position, it)
                }
            }
        }
    }

    /**
     * Forwards only the position to the constructor's onClick callback.
     */
    private fun handleItemClick(position: Int, view: View) {
        // 回调方法
        onClick(position)
    }

    /**
     * Reports 0 rows while data is null, otherwise the list size.
     */
    override fun getItemCount(): Int {
        data?.let {
            return it.size
        }
        return 0
    }
}
