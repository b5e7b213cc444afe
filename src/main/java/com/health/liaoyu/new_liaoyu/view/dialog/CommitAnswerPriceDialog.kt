/*
 * Bottom-anchored dialog that shows answer prices in two horizontal rows and passes the chosen
 * price to one of three caller-supplied callbacks. Prices with answer_number <= 0 go in the first
 * row and the rest go in the second, which is hidden when it would be empty. Each price's
 * is_default field holds the current selection across both rows and is read by the click handlers.
 * setupViews wires the views, fills the rows and then looks up the tooltip views. Default tooltips
 * are posted, so they run only after layout and after that lookup.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.CommitAnswerPriceAdapter
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerPrice
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerPriceListBean
import com.health.liaoyu.new_liaoyu.utils.CommonUtils.hide
import com.health.liaoyu.new_liaoyu.utils.CommonUtils.show
import com.health.liaoyu.new_liaoyu.utils.DimensionUtils
import com.health.liaoyu.new_liaoyu.view.HorizontalSpacingDecoration

/**
 * Created with no arguments, listBean stays null, and both rows are built from empty lists.
 */
class CommitAnswerPriceDialog() : NewBaseFragmentDialog(2131558468,Gravity.BOTTOM){
    /**
     * Each callback is optional: while it is unset, the matching button click is ignored.
     */
    private var leftListener: LeftClickListener? = null
    private var rightListener: RightClickListener? = null
    private var freeListener: FreeClickListener? = null

    /**
     * Tapping an item in either row clears the selection in the other row, so at most one price
     * across both has is_default == 1.
     */
    private var priceAdapter: com.health.liaoyu.new_liaoyu.adapter.CommitAnswerPriceAdapter? = null
    private var seniorPriceAdapter: com.health.liaoyu.new_liaoyu.adapter.CommitAnswerPriceAdapter? = null

    /**
     * Looked up in initTooltipView. A tooltip view is reused for every item, and its position is
     * set through margins.
     */
    private var tooltipView: View? = null
    private var tooltipText: TextView? = null

    private var listBean: CommitAnswerPriceListBean? = null

    /**
     * Pass the prices here, because the no-argument constructor leaves listBean null.
     */
    constructor(listBean: CommitAnswerPriceListBean?) : this() {
        this.listBean = listBean
    }

    public fun setLeftClickListener(onLeftClickListener: LeftClickListener){
        this.leftListener = onLeftClickListener
    }

    public fun setRightClickListener(onRightListener: RightClickListener){
        this.rightListener = onRightListener
    }

    public fun setFreeClickListener(onFreeClickListener: FreeClickListener){
        this.freeListener = onFreeClickListener
    }
    /**
     * Order matters only loosely: initData runs before initTooltipView, but its tooltip calls are
     * posted, so tooltipView is set by the time they run.
     */
    override fun setupViews(v: View) {
        initViews()
        initData()
        initTooltipView()
    }

    private fun initTooltipView() {
        tooltipView = this.view?.findViewById(R.id.tooltip_layout)
        tooltipText = tooltipView?.findViewById(R.id.tooltip_text)
    }

    /**
     * Both rows use the same horizontal layout and spacing, and each button row gets its click
     * handler here.
     */
    private fun initViews() {
        val linearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.commit_answer_price_rc).layoutManager = linearLayoutManager
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.commit_answer_price_rc).addItemDecoration(HorizontalSpacingDecoration(DimensionUtils.dpToPx(20f), DimensionUtils.dpToPx(20f), DimensionUtils.dpToPx(5f)))

        val seniorLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.commit_answer_price_rc1).layoutManager = seniorLayoutManager
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.commit_answer_price_rc1).addItemDecoration(HorizontalSpacingDecoration(DimensionUtils.dpToPx(20f), DimensionUtils.dpToPx(20f), DimensionUtils.dpToPx(5f)))

        requireView().findViewById<ImageView>(R.id.commit_answer_price_dialog_close).setOnClickListener(::onCloseClick)

        requireView().findViewById<LinearLayout>(R.id.commit_answer_price_weixin).setOnClickListener(::onWeixinClick)

        requireView().findViewById<LinearLayout>(R.id.commit_answer_price_zhifubao).setOnClickListener(::onAlipayClick)

        requireView().findViewById<LinearLayout>(R.id.commit_answer_close_teacher_parent).setOnClickListener(::onTeacherCheckClick)
        requireView().findViewById<LinearLayout>(R.id.commit_answer_free_price).setOnClickListener(::onFreeClick)
    }

    /**
     * An empty price list returns before any adapter is set. A null listBean or null prices does
     * not return, and both rows get empty lists.
     */
    private fun initData() {
        if (listBean?.prices?.isEmpty() == true) return

        val commitAnswerPrices = listBean?.prices?.filter { it.answer_number <= 0 } ?: ArrayList()
        val seniorCommitAnswerPrices = listBean?.prices?.filter { it.answer_number > 0 } ?: ArrayList()

        // Three items per row; items are narrower when a list has more than three
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val totalMargin = DimensionUtils.dpToPx(50f)
        // Example at 1080px wide and 3px per dp: (1080 - 150) / 3 = 310, paddingPx = 62,
        // paddingShow = 15, so a row with more than three items uses 295px per item.
        val itemWidth = (screenWidth - totalMargin) / 3

        val paddingPx = itemWidth / 5
        val paddingShow = paddingPx / 4

        val totalMargin1 = DimensionUtils.dpToPx(60f)
        // Same example with 60dp of margin: (1080 - 180) / 3 = 300px, used when a row has three
        // items or fewer.
        val itemWidth1 = (screenWidth - totalMargin1) / 3

        // The callback receives the tapped index. It moves the selection into this row, refreshes
        // both adapters and shows that price's tooltip, or the non-tooltip buttons if it has none.
        priceAdapter = CommitAnswerPriceAdapter(if (commitAnswerPrices.size > 3)  itemWidth - paddingShow else itemWidth1) { item ->
            seniorPriceAdapter?.data?.apply {
                forEach { it.is_default = 0 }
            }
            seniorPriceAdapter?.notifyDataSetChanged()

            priceAdapter?.data?.apply {
                forEachIndexed { index, commitAnswerPrice ->
                    commitAnswerPrice.is_default = if (index == item) 1 else 0
                }
            }
            priceAdapter?.notifyDataSetChanged()

            priceAdapter?.data?.get(item)?.let { selectedPrice ->
                showTooltipOf(requireView().findViewById(R.id.commit_answer_price_rc), item, selectedPrice.tooltip)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.commit_answer_price_rc).adapter = priceAdapter
        // The adapter gets a new list holding the same price objects, so setting is_default
        // through the adapter also changes the objects the handlers later search.
        priceAdapter?.data = commitAnswerPrices.toList()

        // Each default price with a tooltip is posted to the row so that the row has laid out its
        // children. Otherwise findViewByPosition could return null.
        commitAnswerPrices.forEachIndexed { index, commitAnswerPrice ->
            if (commitAnswerPrice.is_default == 1 && !commitAnswerPrice.tooltip.isNullOrEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.commit_answer_price_rc).post {
                    showDefaultTooltip(index, commitAnswerPrice)
                }
            }
        }

        if (seniorCommitAnswerPrices.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.seniorQuestionsTips_parent).hide()
            requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.commit_answer_price_rc1).hide()
            // Returning here leaves seniorPriceAdapter null, and the first row's callback skips it
            // through its null-safe calls.
            return
        } else {
            requireView().findViewById<LinearLayout>(R.id.seniorQuestionsTips_parent).show()
            requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.commit_answer_price_rc1).show()
        }
        // This mirrors the first row's callback with the rows swapped: it clears the first row and
        // selects the tapped item in this one.
        seniorPriceAdapter = CommitAnswerPriceAdapter(if (seniorCommitAnswerPrices.size > 3)  itemWidth - paddingShow else itemWidth1) { item ->
            priceAdapter?.data?.apply {
                forEach { it.is_default = 0 }
            }
            priceAdapter?.notifyDataSetChanged()
            seniorPriceAdapter?.data?.apply {
                forEachIndexed { index, commitAnswerPrice ->
                    commitAnswerPrice.is_default = if (index == item) 1 else 0
                }
            }
            seniorPriceAdapter?.notifyDataSetChanged()

            seniorPriceAdapter?.data?.get(item)?.let { selectedPrice ->
                showTooltipOf(requireView().findViewById(R.id.commit_answer_price_rc1), item, selectedPrice.tooltip)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.commit_answer_price_rc1).adapter = seniorPriceAdapter
        seniorPriceAdapter?.data = seniorCommitAnswerPrices.toList()

        seniorCommitAnswerPrices.forEachIndexed { index, commitAnswerPrice ->
            if (commitAnswerPrice.is_default == 1 && !commitAnswerPrice.tooltip.isNullOrEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.commit_answer_price_rc1).post {
                    showSeniorDefaultTooltip(index, commitAnswerPrice)
                }
            }
        }
    }

    /**
     * Empty text hides the tooltip and swaps the button layouts back. Otherwise positioning is
     * posted again, so the item view exists after any pending layout.
     */
    private fun showTooltipOf(view: RecyclerView, position: Int, text: String?) {
        if (text.isNullOrEmpty()) {
            hideTooltip()
            this.view?.findViewById<LinearLayout>(R.id.commit_answer_price_ll)?.show()
            this.view?.findViewById<LinearLayout>(R.id.commit_answer_free_price_ll)?.hide()
            return
        }
        view.post { positionTooltip(view, position, text) }
    }

    private fun showDefaultTooltip(index: Int, item: CommitAnswerPrice) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.commit_answer_price_rc)
        showTooltipOf(recyclerView, index, item.tooltip)
    }

    private fun showSeniorDefaultTooltip(index: Int, item: CommitAnswerPrice) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.commit_answer_price_rc1)
        showTooltipOf(recyclerView, index, item.tooltip)
    }

    /**
     * Positions the tooltip against the item's current view. An item that is not laid out, for
     * example one scrolled off screen, gets no view, and the tooltip is hidden instead.
     */
    private fun positionTooltip(recyclerView: RecyclerView, position: Int, text: String?) {
        val targetView = recyclerView.layoutManager?.findViewByPosition(position)
        if (targetView == null) {
            hideTooltip()
            return
        }

        tooltipText?.text = text
        // The tooltip stays invisible while it is measured with unbounded specs, so the width and
        // height give its natural size before it is placed.
        tooltipView?.visibility = View.INVISIBLE
        tooltipView?.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        val tooltipWidth = tooltipView?.measuredWidth ?: 0
        val tooltipHeight = tooltipView?.measuredHeight ?: 0

        val rootLocation = IntArray(2)
        // Window coordinates of the root and the item are subtracted, so x and y are relative to
        // the dialog's root view.
        this.view?.getLocationInWindow(rootLocation)

        val itemLocation = IntArray(2)
        targetView.getLocationInWindow(itemLocation)

        // Centre the tooltip horizontally above the item, 4dp over its top edge
        val itemCenterX = itemLocation[0] - rootLocation[0] + targetView.width / 2
        val itemTop = itemLocation[1] - rootLocation[1]

        // Example: root at (0, 500), item at (300, 900) and 300px wide, tooltip 200x60, and 4dp =
        // 12px. This gives itemCenterX = 450, itemTop = 400, x = 350 and y = 328.
        val x = itemCenterX - tooltipWidth / 2
        val y = itemTop - tooltipHeight - DimensionUtils.dpToPx(4f)

        // Margins are applied only when the tooltip sits in a FrameLayout. With any other parent,
        // it is shown at its existing position.
        val lp = tooltipView?.layoutParams as? FrameLayout.LayoutParams
        if (lp != null) {
            lp.leftMargin = x
            lp.topMargin = y
            tooltipView?.layoutParams = lp
        }

        tooltipView?.show()

        // A visible tooltip switches the dialog from commit_answer_price_ll to
        // commit_answer_free_price_ll, the reverse of the empty-text branch in showTooltipOf.
        this.view?.findViewById<LinearLayout>(R.id.commit_answer_price_ll)?.hide()
        this.view?.findViewById<LinearLayout>(R.id.commit_answer_free_price_ll)?.show()
    }

    private fun hideTooltip() {
        tooltipView?.hide()
    }

    private fun onCloseClick(view: View) {
        hideTooltip()
        dismiss()
    }

    /**
     * The first row is searched first, then the second. With nothing selected, or no leftListener
     * set, the click does nothing.
     */
    private fun onWeixinClick(view: View) {
        val selectedPrice = priceAdapter?.data?.find { it.is_default == 1 }
            ?: seniorPriceAdapter?.data?.find { it.is_default == 1 }

        selectedPrice?.let {
            // needNotify is 1 when the teacher checkbox image is selected, else 0. The other two
            // payment handlers compute it the same way.
            val needNotify = if (requireView().findViewById<ImageView>(R.id.commit_answer_close_teacher_iv).isSelected) 1 else 0
            leftListener?.onLeftClick(it,needNotify)
        }
    }

    private fun onAlipayClick(view: View) {
        val selectedPrice = priceAdapter?.data?.find { it.is_default == 1 }
            ?: seniorPriceAdapter?.data?.find { it.is_default == 1 }

        selectedPrice?.let {
            val needNotify = if (requireView().findViewById<ImageView>(R.id.commit_answer_close_teacher_iv).isSelected) 1 else 0
            rightListener?.onRightClick(it,needNotify)
        }
    }

    /**
     * Only the image's selected state changes. The handlers read that state at the moment of the
     * click.
     */
    private fun onTeacherCheckClick(view: View) {
        val iv = requireView().findViewById<ImageView>(R.id.commit_answer_close_teacher_iv)
        iv.isSelected = !iv.isSelected
    }

    /**
     * This has the same lookup as the two handlers above, but the result goes to freeListener.
     */
    private fun onFreeClick(view: View) {
        val selectedPrice = priceAdapter?.data?.find { it.is_default == 1 }
            ?: seniorPriceAdapter?.data?.find { it.is_default == 1 }

        selectedPrice?.let {
            val needNotify = if (requireView().findViewById<ImageView>(R.id.commit_answer_close_teacher_iv).isSelected) 1 else 0
            freeListener?.onFreeClick(it,needNotify)
        }
    }

    /**
     * Each callback receives the selected price object itself and a needNotify value of 0 or 1.
     */
    interface LeftClickListener {
        fun onLeftClick(selectPrice: CommitAnswerPrice, needNotify: Int)
    }

    interface RightClickListener {
        fun onRightClick(selectPrice: CommitAnswerPrice,needNotify:Int)
    }

    interface FreeClickListener {
        fun onFreeClick(selectPrice: CommitAnswerPrice,needNotify:Int)
    }
}
