/*
 * Draws a white 1dp outline with a soft shadow along the view's top edge. The line runs from the
 * top-left corner to a downward notch at the horizontal centre, then on to the right edge, and the
 * path closes back to the origin. Paint and Path are created anew on every draw, and the view can
 * only be built with an AttributeSet.
 */
package com.health.liaoyu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.health.liaoyu.R
import com.health.liaoyu.utils.DensityUtils

class PoupBottomTipView : View {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paint = Paint()
        val path = Path()
        paint.color = ContextCompat.getColor(context, R.color.white)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = DensityUtils.dpToPx(context, 1f)
        paint.setShadowLayer(
                5F, 0F,
                1F, ContextCompat.getColor(context, R.color.colorShadow)
        )
        //生成一个三角形的goalPath
        path.reset()

        path.moveTo(0F, 0f)


        // The notch is 12dp wide and 10dp deep. If 6dp is 12px and 10dp is 20px, a 200px width
        // puts its sides at x 88 and 112 and its tip at (100, 20).
        path.lineTo((width / 2.0 - DensityUtils.dpToPx(context, 6f)).toFloat(), 0F)
        path.lineTo((width / 2.0).toFloat(), DensityUtils.dpToPx(context, 10f))
        path.lineTo((width / 2.0 + DensityUtils.dpToPx(context, 6f)).toFloat(), 0F)
        path.lineTo(width.toFloat(), 2F)

        path.close()
        //绘制三角形
        canvas?.drawPath(path, paint)
    }

}
