/*
 * Turns text containing emoji codes into spannable text, where each code that EmojiUtils can
 * resolve to a drawable is shown as a scaled image. setEmojiText builds a fresh SpannableString
 * for display views, while applyEmojiSpans adds image spans in place to an Editable, only within a
 * given range. Both use the shared pattern and the same drawable scaling, with a smaller scale for
 * edited text. One lazily created instance is shared through the companion.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.health.liaoyu.new_liaoyu.utils.emoji.EmojiUtils
import kotlin.LazyThreadSafetyMode

/**
 * 处理聊天消息中emoji图片与文本的混合展示逻辑，提供 [TextView]/[EditText] 上的设置方法。
 */
class ImTextFilterUtils private constructor() {

    private val defaultScale = 0.6f
    private val editScale = 0.45f

    /**
     * Bounds are the intrinsic size times scale, truncated, so a 64x64 drawable at 0.6 becomes
     * 38x38. Returns null when no drawable exists for the symbol.
     */
    private fun createEmojiDrawable(context: Context, emoji: String, scale: Float): Drawable? {
        return EmojiUtils.getDrawable(context, emoji)?.apply {
            setBounds(0, 0, (intrinsicWidth * scale).toInt(), (intrinsicHeight * scale).toInt())
        }
    }

    /**
     * 处理聊天信息，将表情/图片替换为统一尺寸
     *
     * @param content 输入文本
     * @param scale 表情缩放比例
     */
    private fun buildSpannableText(
        context: Context,
        content: String,
        scale: Float,
        verticalAlignment: Int
    ): SpannableString {
        val text = if (TextUtils.isEmpty(content)) "" else content
        val spannableString = SpannableString(text)
        val matcher = EmojiUtils.pattern.matcher(text)

        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            val symbol = text.substring(start, end)
            val drawable = createEmojiDrawable(context, symbol, scale)
            // Matches with no drawable are left as plain text.
            if (drawable != null) {
                spannableString.setSpan(
                    ImageSpan(drawable, verticalAlignment),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        return spannableString
    }

    private fun setSpannableText(view: View, spannableString: SpannableString) {
        applyTextToView(view, "", spannableString)
    }

    private fun applyTextToView(view: View, color: String, spannableString: SpannableString) {
        when (view) {
            is TextView -> {
                view.text = spannableString
                // 如果需要设置颜色，可以在这里处理
                if (!TextUtils.isEmpty(color)) {
                    view.setTextColor(Color.parseColor(color))
                } else {
                    // With no color given, the text color is reset to a fixed default, so every
                    // call through setSpannableText overwrites any color set earlier.
                    view.setTextColor(Color.parseColor("#b3000000"))
                }
            }
            is EditText -> {
                view.setText(spannableString)
            }
        }
    }

    fun setEmojiText(
        context: Context,
        textView: View,
        value: String,
        verticalAlignment: Int,
        scale: Float = defaultScale
    ) {
        val spannableString = buildSpannableText(context, value, scale, verticalAlignment)
        setSpannableText(textView, spannableString)
    }

    fun applyEmojiSpans(
        context: Context,
        editable: Editable,
        startOffset: Int,
        count: Int
    ) {
        // Skips empty ranges and ranges that run past the end of the text. Match offsets are
        // relative to the segment, so they are shifted back: startOffset 5 with a match at 1..3
        // spans 6..8 in the editable.
        if (count <= 0 || editable.length < startOffset + count) return
        val segment = editable.subSequence(startOffset, startOffset + count)
        val matcher = EmojiUtils.pattern.matcher(segment)

        while (matcher.find()) {
            val spanStart = startOffset + matcher.start()
            val spanEnd = startOffset + matcher.end()
            val symbol = editable.subSequence(spanStart, spanEnd).toString()
            val drawable = createEmojiDrawable(context, symbol, editScale)
            if (drawable != null) {
                editable.setSpan(
                    ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    spanStart,
                    spanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    companion object {
        /**
         * SYNCHRONIZED makes the constructor run once, even if instance is first read from several
         * threads.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ImTextFilterUtils() }
        val instance: ImTextFilterUtils by instanceLazy
    }
}
