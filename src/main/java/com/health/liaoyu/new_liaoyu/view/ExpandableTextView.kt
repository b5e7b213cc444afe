package com.health.liaoyu.new_liaoyu.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text that shows its first lines ([setMaxLines]) with a "展开" suffix and opens to the whole text
 * with a "收起" suffix when tapped. With [setHasAnimation] the height moves between the close and
 * open heights that the caller measured.
 */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface ExpandListener {
        fun onOpen()
        fun onClose()
        fun onAnimationEnd()
    }

    private var originalText: CharSequence = ""
    private var closeLines = 2
    private var closeHeight = 0
    private var openHeight = 0
    private var hasAnimation = false
    private var closeInNewLine = false
    private var openSuffixColor = Color.parseColor("#3D7299")
    private var closeSuffixColor = Color.parseColor("#3D7299")
    private var listener: ExpandListener? = null
    var isExpanded = false
        private set

    init {
        setOnClickListener { if (isExpanded) collapse() else expand() }
    }

    fun setCLoseHeight(height: Int) { closeHeight = height }
    fun setOpenHeight(height: Int) { openHeight = height }
    fun setHasAnimation(animate: Boolean) { hasAnimation = animate }
    fun setCloseInNewLine(newLine: Boolean) { closeInNewLine = newLine }
    fun setOpenSuffixColor(color: Int) { openSuffixColor = color }
    fun setCloseSuffixColor(color: Int) { closeSuffixColor = color }
    fun setOpenAndCloseCallback(listener: ExpandListener) { this.listener = listener }

    fun setOriginalText(text: CharSequence) {
        originalText = text
        closeLines = maxLines
        showClosed()
    }

    /** Back to the closed state without telling the listener. */
    fun reset() {
        isExpanded = false
        showClosed()
    }

    fun expand() {
        if (isExpanded) return
        isExpanded = true
        maxLines = Int.MAX_VALUE
        text = withSuffix(originalText, if (closeInNewLine) "\n收起" else " 收起", closeSuffixColor)
        listener?.onOpen()
        animateHeight(closeHeight, openHeight)
    }

    fun collapse() {
        if (!isExpanded) return
        isExpanded = false
        showClosed()
        listener?.onClose()
        animateHeight(openHeight, closeHeight)
    }

    private fun showClosed() {
        maxLines = closeLines
        val available = width - paddingLeft - paddingRight
        if (available <= 0) {
            text = originalText
            return
        }
        val layout = StaticLayout.Builder.obtain(originalText, 0, originalText.length, paint, available).build()
        text = if (layout.lineCount <= closeLines) originalText else {
            val end = (layout.getLineEnd(closeLines - 1) - 4).coerceAtLeast(0)
            withSuffix(originalText.subSequence(0, end), "…展开", openSuffixColor)
        }
    }

    private fun withSuffix(body: CharSequence, suffix: String, color: Int): CharSequence {
        val builder = SpannableStringBuilder(body).append(suffix)
        builder.setSpan(ForegroundColorSpan(color), builder.length - suffix.length, builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    private fun animateHeight(from: Int, to: Int) {
        if (!hasAnimation || from <= 0 || to <= 0) {
            listener?.onAnimationEnd()
            return
        }
        ValueAnimator.ofInt(from, to).apply {
            addUpdateListener {
                layoutParams = layoutParams.apply { height = it.animatedValue as Int }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    layoutParams = layoutParams.apply { height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT }
                    listener?.onAnimationEnd()
                }
            })
            start()
        }
    }
}
