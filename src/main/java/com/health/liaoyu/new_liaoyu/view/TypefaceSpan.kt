/*
 * A text span that puts its typeface on the paint for both measuring and drawing, so the measured
 * text width matches the drawn font.
 */
package com.health.liaoyu.new_liaoyu.view

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class TypefaceSpan(
    private val typeface: Typeface
) : MetricAffectingSpan() {

    override fun updateDrawState(tp: TextPaint) = applyTypeface(tp)

    override fun updateMeasureState(p: TextPaint) = applyTypeface(p)

    private fun applyTypeface(paint: Paint) {
        paint.typeface = typeface
    }
}
