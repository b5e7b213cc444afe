/*
 * Moves a text offset onto a segment boundary using a locale-aware TextSegmentIterator over the
 * whole text; when the iterator reports -1, the original offset is returned unchanged.
 */
package app.text.offset

import java.util.Locale

class TextOffsetMapper(
    locale: Locale,
    text: CharSequence,
) {
    private val iterator = TextSegmentIterator(
        text = text,
        start = 0,
        end = text.length,
        locale = locale,
    )

    /**
     * startAfter is used when isSegmentStart holds for the containing value, otherwise
     * startBefore.
     */
    fun snapToStart(offset: Int): Int {
        val i = iterator.containingStart(offset)
        val newOffset =
            if (iterator.isSegmentStart(i)) iterator.startAfter(offset) else iterator.startBefore(offset)

        // -1 means no boundary was found
        return newOffset.takeUnless { it == -1 } ?: offset
    }

    fun snapToEnd(offset: Int): Int {
        val i = iterator.containingEnd(offset)
        val newOffset =
            if (iterator.isSegmentEnd(i)) iterator.endAfter(offset) else iterator.endBefore(offset)

        // -1 means no boundary was found
        return newOffset.takeUnless { it == -1 } ?: offset
    }
}
