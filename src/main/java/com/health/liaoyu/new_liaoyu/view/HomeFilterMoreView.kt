/*
 * A side drawer popup that lists filter groups, each holding order items, so the user can toggle
 * item names and then confirm or reset. The chosen names live in selectedNames, which onCreate
 * seeds from items already flagged isSelect and which the adapter's click callback toggles.
 * Confirm gathers every order item whose name is in that list and hands them to the confirm
 * callback before dismissing, while reset dismisses first and then calls its callback. The primary
 * constructor alone leaves the items and callbacks null, so the list stays empty and both buttons
 * only dismiss.
 */
package com.health.liaoyu.new_liaoyu.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.FilterAdapter
import com.health.liaoyu.new_liaoyu.bean.FilterItem
import com.health.liaoyu.new_liaoyu.bean.OrderItem
import com.lxj.xpopup.core.DrawerPopupView

/**
 * Description: 筛选列表选择
 */

@SuppressLint("ViewConstructor")
class HomeFilterMoreView(context: Context) : DrawerPopupView(context) {
    /**
     * Filter groups shown in the list; null unless the secondary constructor supplied them.
     */
    private var filterItems: MutableList<FilterItem>? = null

    private var onConfirmClick: ((MutableList<OrderItem>) -> Unit)? = null
    private var onRemakeClick: (() -> Unit)? = null

    private fun onRemakeClicked(clickedView: View) {
        // The popup closes before the reset callback runs.
        this@HomeFilterMoreView.dismiss()
        onRemakeClick?.invoke()
    }

    private fun onConfirmClicked(clickedView: View) {
        val selectOrderList = mutableListOf<OrderItem>()
        // Matching is by name only, so items that share a name in different groups are all picked
        // together.
        filterItems?.forEach { filterItem ->
            filterItem.filter_array?.forEach { orderItem ->
                if (orderItem.name in selectedNames) {
                    selectOrderList.add(orderItem)
                }
            }
        }
        // The callback gets the selection before the popup is dismissed.
        onConfirmClick?.invoke(selectOrderList)
        this@HomeFilterMoreView.dismiss()
    }

    constructor(
        context: Context,
        filterItems: MutableList<FilterItem>,
        onConfirmClick: (MutableList<OrderItem>) -> Unit,
        onRemakeClick: () -> Unit,
    ) : this(context) {
        this.filterItems = filterItems
        this.onConfirmClick = onConfirmClick
        this.onRemakeClick = onRemakeClick
    }

    private val selectedNames = mutableListOf<String>()
    /**
     * NONE skips locking, so the adapter must only be created and used from a single thread; it is
     * first touched in onCreate.
     */
    private val filterAdapter: FilterAdapter by lazy(LazyThreadSafetyMode.NONE) {
        FilterAdapter(
            onClick = {
                if (selectedNames.contains(it)) {
                    selectedNames.remove(it)
                } else {
                    selectedNames.add(it)
                }
            }
        )
    }

    override fun onCreate() {
        super.onCreate()
        val displayMetrics = this.context?.resources?.displayMetrics
        if (displayMetrics != null) {
            // The drawer panel is 85% of the screen width, truncated; for example, 1080 px gives
            // 918 px.
            val width: Int = (displayMetrics.widthPixels * 0.85).toInt()
            val layoutFilterRoot = findViewById<LinearLayout>(R.id.layout_filter_root)
            val layoutParams = layoutFilterRoot.layoutParams
            layoutParams.width = width
            layoutFilterRoot.layoutParams = layoutParams
        }

        val filterRecyclerView = findViewById<RecyclerView>(R.id.filter_recyclerView)
        filterRecyclerView.adapter = filterAdapter
        // A null filterItems is passed straight to setList.
        filterAdapter.setList(filterItems)

        val conditionRemake = findViewById<TextView>(R.id.condition_remake)
        conditionRemake.setOnClickListener {
            onRemakeClicked(it)
        }

        val conditionSubmit = findViewById<TextView>(R.id.condition_submit)
        conditionSubmit.setOnClickListener {
            onConfirmClicked(it)
        }
        // Seeds the selection from items already marked isSelect, so a reopened drawer keeps
        // earlier choices.
        filterItems?.forEach {
            it.filter_array?.forEach { orderItem ->
                if (orderItem.isSelect) {
                    // A null name makes this return exit onCreate itself, so later selected items
                    // are not seeded.
                    selectedNames.add(orderItem.name ?: return)
                }
            }
        }

    }

    override fun getImplLayoutId(): Int {
        return R.layout.home_filter_more_view
    }

}
