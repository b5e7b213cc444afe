/*
 * Answers word-segment questions for one slice of a text. The platform's word BreakIterator only
 * ever sees the slice, so every call converts between offsets in the whole text and offsets in the
 * slice by adding or subtracting start. A boundary counts as a segment start when a letter or
 * digit follows it, and as a segment end when one precedes it; boundaries around spaces and
 * punctuation are passed over. Every lookup moves the one shared iterator, and the next/previous
 * walks continue from that position.
 */
package app.text.offset

import java.text.BreakIterator
import java.util.Locale

/**
 * The word segments of [text] between [start] and [end], found with the platform's word
 * [BreakIterator]. Offsets are offsets into [text]; the lookups answer -1 when there is none.
 */
class TextSegmentIterator(
    private val text: CharSequence,
    private val start: Int,
    private val end: Int,
    locale: Locale,
) {
    /**
     * The iterator is given the substring, so its offsets run from 0 to end - start.
     */
    private val breaks = BreakIterator.getWordInstance(locale).also {
        it.setText(text.subSequence(start, end).toString())
    }

    private fun clamp(offset: Int) = offset.coerceIn(start, end)

    /**
     * The range test runs first because BreakIterator.isBoundary throws for offsets outside its
     * text; out-of-range offsets answer false here instead.
     */
    private fun isBoundary(i: Int) = i in start..end && breaks.isBoundary(i - start)

    /**
     * Only letters and digits count as word characters, which is what separates word segments from
     * the runs of spaces and punctuation that also lie between boundaries.
     */
    private fun isWordChar(i: Int) = i in start until end && Character.isLetterOrDigit(text[i])

    /** The boundary at [offset], or the last one before it. */
    fun containingStart(offset: Int): Int {
        val o = clamp(offset)
        // With text "ab cd", start 0 and end 5, the boundaries are 0, 2, 3 and 5.
        // containingStart(1) is not a boundary, so preceding gives 0.
        return if (isBoundary(o)) o else breaks.preceding(o - start) + start
    }

    /** The boundary at [offset], or the first one after it. */
    fun containingEnd(offset: Int): Int {
        val o = clamp(offset)
        return if (isBoundary(o)) o else breaks.following(o - start) + start
    }

    fun isSegmentStart(i: Int) = isBoundary(i) && isWordChar(i)

    /**
     * Looks at the character before i. In "ab cd", 2 is a segment end because 'b' precedes it, but
     * 3 is not, because a space precedes it.
     */
    fun isSegmentEnd(i: Int) = isBoundary(i) && isWordChar(i - 1)

    fun startAfter(offset: Int) = nextBoundary(offset, ::isSegmentStart)

    fun startBefore(offset: Int) = previousBoundary(offset, ::isSegmentStart)

    fun endAfter(offset: Int) = nextBoundary(offset, ::isSegmentEnd)

    fun endBefore(offset: Int) = previousBoundary(offset, ::isSegmentEnd)

    private fun nextBoundary(offset: Int, accept: (Int) -> Boolean): Int {
        // Offsets at or past end have nothing after them. Offsets before start are clamped to
        // start, so the search begins at the slice's first boundary after start.
        if (offset >= end) return -1
        var b = breaks.following(clamp(offset) - start)
        while (b != BreakIterator.DONE) {
            // In "ab cd", startAfter(0) first tries 2, where a space follows, and then accepts 3,
            // where 'c' follows.
            if (accept(b + start)) return b + start
            // next() continues from the position that following() or the previous next() left.
            b = breaks.next()
        }
        return -1
    }

    private fun previousBoundary(offset: Int, accept: (Int) -> Boolean): Int {
        // In "ab cd", endBefore(5) first tries 3, which is rejected because a space precedes it,
        // and then accepts 2.
        if (offset <= start) return -1
        var b = breaks.preceding(clamp(offset) - start)
        while (b != BreakIterator.DONE) {
            if (accept(b + start)) return b + start
            b = breaks.previous()
        }
        return -1
    }
}
