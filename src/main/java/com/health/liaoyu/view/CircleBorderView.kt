/*
 * Draws a filled circle with an outlined ring on top of it, both centred in the view. The colours
 * and stroke width come from the CircleBorderView styleable.
 */
package com.health.liaoyu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.health.liaoyu.R

class CircleBorderView  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle){
    private  var strokeColor: Int

    private  var fillColor:Int
    private var strokeWidth:Float

    private val paint:Paint = Paint()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Moves the origin to the view centre so both circles are drawn at (0, 0).
        canvas?.translate(width / 2f,height/2f)
        paint.strokeWidth = strokeWidth
        paint.isAntiAlias =true

        paint.color= fillColor
        paint.style = Paint.Style.FILL
        // The radius comes from the width only. Subtracting strokeWidth keeps the stroke inside:
        // width 100 and stroke 4 give radius 46 and an outer edge at 48.
        canvas?.drawCircle(0f, 0f, width / 2f - this.strokeWidth, this.paint);

        this.paint.color= strokeColor

        this.paint.style = Paint.Style.STROKE
        // Same radius as the fill, so the ring is drawn over the fill's edge.
        canvas?.drawCircle(0f,0f,width / 2f - this.strokeWidth, this.paint)
    }

    init {

        val attr = context.obtainStyledAttributes(attrs,R.styleable.CircleBorderView)
        // Indices are positions in the styleable array; the default of -1 is opaque white.
        this.strokeColor=attr.getColor(0,-1)
        this.fillColor=attr.getColor(2,-1)
        this.strokeWidth=attr.getDimension(1,1.0f)

    }


}
