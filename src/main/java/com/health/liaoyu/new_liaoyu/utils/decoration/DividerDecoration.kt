package com.health.liaoyu.new_liaoyu.utils.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves [spacing] px below every item and paints that gap in [color] (0 leaves it clear).
 */
class DividerDecoration(private val spacing: Int, color: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, spacing)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (paint.color == 0) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + spacing).toFloat(), paint)
        }
    }

    class DividerBuilder(private val context: Context?) {
        private var spacing = 0
        private var color = 0

        fun spacing(px: Int) = apply { spacing = px }

        fun setWidth(px: Int) = spacing(px)

        fun color(color: Int) = apply { this.color = color }

        fun setColor(color: Int) = color(color)

        fun build() = DividerDecoration(spacing, color)
    }
}
