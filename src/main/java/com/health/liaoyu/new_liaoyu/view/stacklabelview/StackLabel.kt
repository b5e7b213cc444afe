package com.health.liaoyu.new_liaoyu.view.stacklabelview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import com.health.liaoyu.R

/**
 * Lays out one small text label per string, left to right, wrapping to a new row when a row is
 * full.
 */
class StackLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    private val spacing = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics
    ).toInt()

    fun setLabels(labels: List<String>?) {
        removeAllViews()
        labels?.forEach { label ->
            addView(TextView(context).apply {
                text = label
                setPadding(spacing * 2, spacing / 2, spacing * 2, spacing / 2)
                setBackgroundResource(R.drawable.ask_label_bg)
            })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec).let {
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else it
        }
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        var usedWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            if (x > paddingLeft && x + child.measuredWidth + paddingRight > maxWidth) {
                x = paddingLeft
                y += rowHeight + spacing
                rowHeight = 0
            }
            x += child.measuredWidth + spacing
            usedWidth = maxOf(usedWidth, x - spacing + paddingRight)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        setMeasuredDimension(
            resolveSize(usedWidth, widthMeasureSpec),
            resolveSize(y + rowHeight + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (x > paddingLeft && x + child.measuredWidth + paddingRight > maxWidth) {
                x = paddingLeft
                y += rowHeight + spacing
                rowHeight = 0
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
