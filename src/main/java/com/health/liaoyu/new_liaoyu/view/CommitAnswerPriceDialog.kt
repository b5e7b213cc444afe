/*
 * Shows three price options from a CommitAnswerPriceListBean, lets the user select one, and passes
 * the selected price to one of two listeners depending on which payment row is tapped.
 * onViewCreated wires the clicks, then fills the three price rows and preselects the entry marked
 * is_default == 1. selectedIndex is the shared state: price-row clicks set it and call
 * updateSelection to toggle the views' selected state, and the payment clicks read it to look up
 * the chosen price. The caller registers listeners through setLeftListener and setRightListener,
 * and without one the matching payment tap does nothing.
 */
package com.health.liaoyu.new_liaoyu.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerPrice
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerPriceListBean
import com.health.liaoyu.new_liaoyu.utils.CommonUtils.toPrice
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog

/**
 * When priceListBean is null, the rows keep the layout's own contents and both payment taps return
 * early.
 */
class CommitAnswerPriceDialog(
    layout: Int,
    private val priceListBean: CommitAnswerPriceListBean?,
) : NewBaseFragmentDialog(layout) {

    override fun setupViews(view: View) {
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        bindPrices()
    }

    private var leftListener: LeftPriceListener? = null
    private var rightListener: RightPriceListener? = null
    /**
     * Starts at 0, so a payment tap uses the first price when no item is marked default, even
     * though no row has been shown as selected yet.
     */
    private var selectedIndex = 0

    /**
     * Fills exactly three rows from indices 0, 1 and 2, so a non-null prices list must hold at
     * least three entries, or get throws.
     */
    private fun bindPrices() {
        priceListBean?.let {
            //Step1
            requireView().findViewById<TextView>(R.id.commit_answer_price_tv_1).text =
                "${it.prices?.get(0)?.price?.toPrice()}"
            requireView().findViewById<TextView>(R.id.commit_answer_price_content_tv_1).text =
                it.prices?.get(0)?.explain
            //Step2
            requireView().findViewById<TextView>(R.id.commit_answer_price_tv_2).text =
                "${it.prices?.get(1)?.price?.toPrice()}"
            requireView().findViewById<TextView>(R.id.commit_answer_price_content_tv_2).text =
                it.prices?.get(1)?.explain
            //Step3
            requireView().findViewById<TextView>(R.id.commit_answer_price_tv_3).text =
                "${it.prices?.get(2)?.price?.toPrice()}"
            requireView().findViewById<TextView>(R.id.commit_answer_price_content_tv_3).text =
                it.prices?.get(2)?.explain
            //选中状态
            it.prices?.forEachIndexed { index, item ->
                if (item.is_default == 1) {
                    // Each match overwrites selectedIndex, so if several items have is_default ==
                    // 1 the last one stays selected.
                    selectedIndex = index
                    updateSelection(selectedIndex)
                }
            }
        }
    }

    private fun bindClickListeners() {
        requireView().findViewById<ConstraintLayout>(R.id.commit_answer_price_1)
            .setOnClickListener { onPriceOneClick(it) }
        requireView().findViewById<ConstraintLayout>(R.id.commit_answer_price_2)
            .setOnClickListener { onPriceTwoClick(it) }
        requireView().findViewById<ConstraintLayout>(R.id.commit_answer_price_3)
            .setOnClickListener { onPriceThreeClick(it) }
        requireView().findViewById<ImageView>(R.id.commit_answer_price_dialog_close)
            .setOnClickListener { onCloseClick(it) }
        requireView().findViewById<LinearLayout>(R.id.commit_answer_price_weixin)
            .setOnClickListener { onWeixinClick(it) }
        requireView().findViewById<LinearLayout>(R.id.commit_answer_price_zhifubao)
            .setOnClickListener { onZhifubaoClick(it) }

    }

    private fun onPriceOneClick(view: View) {
        selectedIndex = 0
        updateSelection(selectedIndex)
    }

    private fun onPriceTwoClick(view: View) {
        selectedIndex = 1
        updateSelection(selectedIndex)
    }

    private fun onPriceThreeClick(view: View) {
        selectedIndex = 2
        updateSelection(selectedIndex)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onWeixinClick(view: View) {
        // Both the listener and the price are read at tap time, so the price sent is the one at
        // the current selectedIndex.
        val listener = leftListener ?: return
        // The elvis return inside the argument leaves before the listener is called if the bean or
        // its list is null.
        listener.onPriceChosen(
            priceListBean?.prices?.get(selectedIndex) ?: return
        )
    }

    private fun onZhifubaoClick(view: View) {
        val listener = rightListener ?: return
        listener.onPriceChosen(
            priceListBean?.prices?.get(selectedIndex) ?: return
        )
    }

    /**
     * Walks the direct children of commit_answer_price_parent and marks the i-th ViewGroup child
     * and its direct children selected only when i equals index. For example, index 1 selects the
     * parent's second child, so the price rows must sit at positions 0 to 2. Children that are not
     * ViewGroups are skipped but still count toward i.
     */
    private fun updateSelection(index: Int) {
        val parent = requireView().findViewById<ConstraintLayout>(R.id.commit_answer_price_parent)
        val count = parent.childCount
        for (i in 0 until count) {
            val child = parent.getChildAt(i)
            if (child is ViewGroup) {
                child.isSelected = index == i
                val childCount = child.childCount
                for (j in 0 until childCount) {
                    child.getChildAt(j).isSelected = index == i
                }
            }
        }
    }

    fun setLeftListener(onLeftClickListener: LeftPriceListener) {
        this.leftListener = onLeftClickListener
    }

    fun setRightListener(onRightListener: RightPriceListener) {
        this.rightListener = onRightListener
    }

    /**
     * Being fun interfaces, both listeners can be passed as lambdas, such as setLeftListener {
     * price -> }.
     */
    fun interface LeftPriceListener {
        fun onPriceChosen(price: CommitAnswerPrice)
    }

    fun interface RightPriceListener {
        fun onPriceChosen(price: CommitAnswerPrice)
    }
}
