/*
 * Builds a spannable from chat text. Every match of the platform web-url pattern and of the
 * app-link pattern gets a ClickableSpan that passes the matched text to UriJumper with the given
 * referrer. Null text gives an empty result. The spans respond to taps only if the TextView has a
 * movement method such as LinkMovementMethod.
 */
package com.health.liaoyu.new_liaoyu.im.view

import android.text.SpannableString
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.View
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import java.util.regex.Pattern

/**
 * Formats a chat text: web addresses and app links (liaoyu://...) become clickable and open
 * through UriJumper with the given referrer; other text is kept as it is.
 */
class TextFormatter {

    private val appLink: Pattern = Pattern.compile("liaoyu://\\S+")

    fun format(text: String?, referrer: String?): CharSequence {
        val spannable = SpannableString(text ?: "")
        // Both patterns run over the same text, so a link matched by both gets two spans over
        // overlapping ranges. Each span's click handler keeps its own matched string.
        for (pattern in listOf(Patterns.WEB_URL, appLink)) {
            val matcher = pattern.matcher(spannable)
            while (matcher.find()) {
                val link = matcher.group()
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        UriJumper(link, referrer).handleUri()
                    }
                }, matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannable
    }
}
