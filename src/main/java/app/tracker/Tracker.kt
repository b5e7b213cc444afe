package app.tracker

/**
 * Every method has an empty default body, so an implementer overrides only the steps it needs.
 */
interface Tracker {
    fun applyFirst() {}
    fun applySecond() {}
    fun applyThird() {}
    fun applyFourth() {}
}
