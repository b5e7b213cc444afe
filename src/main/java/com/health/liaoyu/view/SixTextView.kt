/*
 * Draws a TextView as a hexagon. onDraw moves the canvas origin to the centre given by the class's
 * own width and height fields, fills the hexagon, strokes its border, then draws the text centred
 * on that point. All steps share one Paint, so each sets what it needs, and anything it leaves
 * unset carries over from the step before. The width and height fields come from onMeasure,
 * onSizeChanged or mWidth and mHeight, and are made equal so the shape fits a square.
 */
package com.health.liaoyu.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.entity.Notice.MeasureUtils

class SixTextView : TextView {
    /** 画笔  */
    private val paint = Paint()
    /** 填充色  */
    var fillColor = Color.argb(0, 252, 112, 34)
    /** 边框色  */
    var borderColor = Color.argb(1, 255, 143, 44)
    /** 边框宽度  */
    var borderWidth = 2f

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        paint.isAntiAlias = true // 抗锯齿
        // Without attributes the property initializers stay in force. With attributes, any missing
        // one falls back to 2, black or white.
        if (attrs != null) {
            val typedArray: TypedArray = context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.SixTextView,
                    defStyleAttr,
                    0
            )

            // 得到边框宽度
            borderWidth = typedArray.getDimension(R.styleable.SixTextView_borderWidth, 2f)
            // 得到颜色
            borderColor = typedArray.getColor(R.styleable.SixTextView_borderColor, Color.BLACK)
            // 得到填充色
            fillColor = typedArray.getColor(R.styleable.SixTextView_fillColor, Color.WHITE)
        }
    }

    /**
     * 画六边形
     */
    private fun drawHexagon(canvas: Canvas) {
        val nHexagonVertexCount = 6
        val path = Path()
        var radians: Double
        // The radius is inset by the border width, so width 100 and border 2 give r 48. All points
        // are relative to the translated centre.
        val r = width / 2.0f - borderWidth
        var i = 0
        path.moveTo(0F, -r)
        // The post-increment test lets i run from 0 through 6. That adds seven points at 60-degree
        // steps clockwise from the top, and the last one lands back on the start.
        do {
            radians = i * (2 * Math.PI / nHexagonVertexCount)

            path.lineTo((r * Math.sin(radians)).toFloat(), -(r * Math.cos(radians)).toFloat())
        } while (i++ < nHexagonVertexCount)
        canvas.drawPath(path, paint)

    }

    /**
     * 画边框
     */
    private fun drawBorder(canvas: Canvas) {
        paint.style = Paint.Style.STROKE
        paint.color = borderColor
        paint.strokeWidth = borderWidth
        drawHexagon(canvas)
    }

    /**
     * 填充
     */
    private fun drawFill(canvas: Canvas) {
        // strokeWidth is not set here, so the fill's outline uses whatever drawContent or the
        // fresh Paint left behind.
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = fillColor
        drawHexagon(canvas)
    }

    /**
     * 画字体
     */
    private fun drawLabel(canvas: Canvas) {
        val fontMetrics = paint.fontMetrics
        // ascent is negative, so this centres the glyph box on y 0. For example, ascent -30 and
        // descent 8 give a baseline at 11.
        val textYOffset = -fontMetrics.ascent / 2.0f - fontMetrics.descent / 2.0f
        val textXOffset = -paint.measureText(text.toString()) / 2.0f
        canvas.drawText(text.toString(), textXOffset, textYOffset, paint)
    }

    private fun drawContent(canvas: Canvas) {
        paint.color = textColors.defaultColor // 颜色
        paint.textSize = textSize // 字体大小
        paint.strokeWidth = 1.0f
        paint.style = Paint.Style.FILL
        drawLabel(canvas)

    }
    private var width = 0
    var mWidth:Int
        get() {
            return width
        }
        set(value) {
            this.width=value
        }
    private var height = 0
    var mHeight:Int
        get() {
            return height
        }
        set(value) {
            this.height=value
        }

    /**
     * 绘画
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (canvas != null) {
            canvas.translate(mWidth / 2.0f, mHeight / 2.0f) // 回到中心
            drawFill(canvas) // 填充
            drawBorder(canvas) // 绘制边框
            drawContent(canvas) // 绘制内容
        }
    }

    /**
     * These fields only feed drawing. The size reported to the parent is whatever super.onMeasure
     * set.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        width = MeasureSpec.getSize(widthMeasureSpec)
        "onMxeasure width:$width"
        height = MeasureSpec.getSize(heightMeasureSpec)
        "onMeasure height:$height"
        width = MeasureUtils.squareSize(width, height)
        height = width
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        "onMeasure width:$width"
        height = h
        "onMeasure height:$height"
        width = MeasureUtils.squareSize(width, height)
        height = width
    }


}
