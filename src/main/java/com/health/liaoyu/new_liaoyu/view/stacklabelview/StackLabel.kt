package com.health.liaoyu.new_liaoyu.view.stacklabelview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView

/**
 * The app's label row: the StackLabel layout with a style switch. Style 0 keeps the plain grey
 * labels; style 1 draws light labels for a dark header.
 */
class StackLabel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.kongzue.stacklabelview.StackLabel(context, attrs) {

    private var style = 0

    fun setStyle(style: Int): StackLabel {
        this.style = style
        applyStyle()
        return this
    }

    override fun setLabels(newLabels: List<String>?): com.kongzue.stacklabelview.StackLabel {
        super.setLabels(newLabels)
        applyStyle()
        return this
    }

    private fun applyStyle() {
        if (style != 1) return
        for (i in 0 until childCount) {
            (getChildAt(i) as? TextView)?.apply {
                setBackgroundColor(0x33FFFFFF)
                setTextColor(Color.WHITE)
            }
        }
    }
}
