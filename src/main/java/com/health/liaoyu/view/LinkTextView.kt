/*
 * Text view that draws a straight line under its content in linkColor with a borderWidth stroke.
 * The line runs from the left padding to the measured spec width minus the right padding, one
 * pixel above the bottom padding edge.
 */
package com.health.liaoyu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView
import com.health.liaoyu.R

class LinkTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : TextView(context, attrs, defStyle) {

    var linkColor: Int
    var mWidth: Int = 0
    var length: Float // 划线长
    var borderWidth: Float

    init {
        val attr = context.obtainStyledAttributes(attrs, R.styleable.LinkTextView, defStyle, 0)
        linkColor = attr.getColor(0, Color.WHITE)
        // mWidth is still 0 here, so the default length is 0.
        length = attr.getDimension(1, mWidth.toFloat())
        borderWidth = attr.getDimension(2,1f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Takes the spec size, not the measured width, so with an AT_MOST spec the line can extend
        // past the text to the available width.
        mWidth = MeasureSpec.getSize(widthMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A new Paint is built on every draw.
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = linkColor
        paint.strokeWidth = borderWidth
        // For example, height 40 and paddingBottom 4 put the line at y = 35.
        canvas?.drawLine(paddingLeft*1f,
                height*1f-1f-paddingBottom*1f,
                mWidth*1f-paddingRight*1f,
                (height* 1f - 1f)-paddingBottom*1f,
                paint)
    }
}
