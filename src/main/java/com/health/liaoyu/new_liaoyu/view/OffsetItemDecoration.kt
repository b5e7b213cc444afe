/*
 * Applies the same top, bottom, left and right offsets to every RecyclerView item; each side
 * defaults to zero, so callers pass only the sides they need.
 */
package com.health.liaoyu.new_liaoyu.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OffsetItemDecoration(private val top:Int = 0, private val bottom:Int = 0, private val left: Int = 0, private val right: Int = 0):RecyclerView.ItemDecoration(){
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top= top
        outRect.bottom= bottom
        outRect.left= left
        outRect.right= right
    }
}
