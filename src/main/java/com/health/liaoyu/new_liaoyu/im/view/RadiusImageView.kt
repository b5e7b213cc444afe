/*
 * Clips an image view to a rounded rectangle whose four corner radii come from styled attributes.
 * The constructor reads a shared radius and per-corner values, and any corner left at zero falls
 * back to the shared radius. onLayout caches the view size, and onDraw rebuilds the clip path from
 * that cached size before the image is drawn, so nothing is clipped until a layout pass has run.
 */
package com.health.liaoyu.new_liaoyu.im.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.health.liaoyu.R

/**
 * desc: 圆角图片
 */
class RadiusImageView : AppCompatImageView {
    private var viewWidth = 0f
    private var viewHeight = 0f
    /**
     * Never reassigned, so it stays 0, and a corner equal to it is treated as unset.
     */
    private var defaultRadius = 0f
    private val clipPath = Path()

    /** 圆角半径  */
    private var radius = 0f

    /** 左上角  */
    private var topLeftRadius = 0f

    /** 右上角  */
    private var topRightRadius = 0f

    /** 右下角  */
    private var bottomRightRadius = 0f

    /** 左下角  */
    private var bottomLeftRadius = 0f

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadiusImageView)
        radius = typedArray.getDimensionPixelOffset(2, defaultRadius.toInt()).toFloat()
        topLeftRadius = typedArray.getDimensionPixelOffset(1, defaultRadius.toInt()).toFloat()
        topRightRadius = typedArray.getDimensionPixelOffset(4, defaultRadius.toInt()).toFloat()
        bottomRightRadius = typedArray.getDimensionPixelOffset(3, defaultRadius.toInt()).toFloat()
        bottomLeftRadius = typedArray.getDimensionPixelOffset(0, defaultRadius.toInt()).toFloat()
        // A corner of 0 takes the shared radius, whether it was missing or set to 0 explicitly:
        // with radius 12 and only the top-left at 8, the other three corners become 12.
        if (defaultRadius == topLeftRadius) {
            topLeftRadius = radius
        }
        if (defaultRadius == topRightRadius) {
            topRightRadius = radius
        }
        if (defaultRadius == bottomRightRadius) {
            bottomRightRadius = radius
        }
        if (defaultRadius == bottomLeftRadius) {
            bottomLeftRadius = radius
        }
        typedArray.recycle()
    }

    fun getPath(): Path? {
        return clipPath
    }

    override fun onDraw(canvas: Canvas?) {
        val sumTopRadius =
            topLeftRadius.coerceAtLeast(bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius)
        val sumBottomRadius =
            topLeftRadius.coerceAtLeast(topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius)
        // Clips only when the larger left corner plus the larger right corner fit across, and the
        // larger top plus larger bottom fit down. For example, four 20px corners on a 30px-wide
        // view give 40 > 30, so the image is drawn unclipped. The height test is strict, so a zero
        // height never clips.
        if (viewWidth >= sumTopRadius && viewHeight > sumBottomRadius) {
            clipPath.reset()
            // The path is traced clockwise from the top edge, and each corner is a quadratic curve
            // with the corner point as its control, not a circular arc.
            clipPath.moveTo(topLeftRadius, 0f)
            clipPath.lineTo(viewWidth - topRightRadius, 0f)
            clipPath.quadTo(viewWidth, 0f, viewWidth, topRightRadius)
            clipPath.lineTo(viewWidth, viewHeight - bottomRightRadius)
            clipPath.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight)
            clipPath.lineTo(bottomLeftRadius, viewHeight)
            clipPath.quadTo(0f, viewHeight, 0f, viewHeight - bottomLeftRadius)
            clipPath.lineTo(0f, topLeftRadius)
            clipPath.quadTo(0f, 0f, topLeftRadius, 0f)
            if (canvas != null) {
                canvas.clipPath(clipPath)
            }
        }

        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewWidth = width.toFloat()
        viewHeight = height.toFloat()
    }
}
