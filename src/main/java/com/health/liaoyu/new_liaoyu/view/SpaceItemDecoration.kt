package com.health.liaoyu.new_liaoyu.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves [bottomSpace] px below the last item, so it is not hidden under the input bar. */
class SpaceItemDecoration(private val bottomSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        if (parent.getChildAdapterPosition(view) == count - 1) {
            outRect.bottom = bottomSpace
        }
    }
}
