/*
 * Gives RecyclerView items horizontal offsets: the item at position 0 gets startSpacing on its
 * left, and how the other items are spaced depends on whether the list holds at least three items.
 */
package com.health.liaoyu.new_liaoyu.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 水平方向不规则间距
 */
class HorizontalSpacingDecoration(private val startSpacing:Int,private val endSpacing:Int,private val innerSpacing:Int):RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val currentPos = parent.getChildAdapterPosition(view)
        val itemCount = state.itemCount
        // With three or more items, the last item gets only endSpacing on its right and middle
        // items get innerSpacing on both sides. With one or two items, the item after the first
        // gets innerSpacing on its left and no item gets endSpacing.
        if(itemCount>=3){
            if (currentPos == 0) {
                outRect.left = startSpacing
            }else if(currentPos == itemCount-1){
                outRect.right = endSpacing
            }else{
                outRect.left = innerSpacing
                outRect.right = innerSpacing
            }
        }else{
            if(currentPos == 0){
                outRect.left = startSpacing
            }else{
                outRect.left = innerSpacing
            }
        }
    }
}
