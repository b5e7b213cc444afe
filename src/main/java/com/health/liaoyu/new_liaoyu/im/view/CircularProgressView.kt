/*
 * Draws a progress ring. A faint full circle is the track; when maxProgress is positive, a rounded
 * arc starts at twelve o'clock and sweeps by the clamped progress ratio. Each setter stores its
 * value and invalidates, so they can be called in either order.
 */
package com.health.liaoyu.new_liaoyu.im.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Ring showing the paid call time that is left: [progress] out of [maxProgress], drawn clockwise
 * from the top over a grey track.
 */
class CircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var progress = 0
    private var maxProgress = 0
    /**
     * 3dp in pixels. The bounds are inset by half of it so the whole stroke stays inside the view.
     */
    private val stroke = 3 * resources.displayMetrics.density
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; color = Color.parseColor("#33FFFFFF")
    }
    private val arc = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; color = Color.parseColor("#FF6F61")
        strokeCap = Paint.Cap.ROUND
    }
    private val bounds = RectF()

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bounds.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        canvas.drawArc(bounds, 0f, 360f, false, track)
        // With no positive maximum only the track is drawn. Example: progress 30 of max 120 sweeps
        // 360 × 30 / 120 = 90 degrees; progress 150 is clamped to 120 and draws a full circle.
        // Multiplying by a Float first keeps fractions.
        if (maxProgress > 0) {
            val sweep = 360f * progress.coerceIn(0, maxProgress) / maxProgress
            canvas.drawArc(bounds, -90f, sweep, false, arc)
        }
    }
}
