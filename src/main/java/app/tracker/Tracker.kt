/*
 * Visibility callbacks, all empty by default; implementers override only those they need.
 */
package app.tracker

interface Tracker {
    fun onVisible() {}
    fun onFirstVisible() {}
    fun onVisibleAgain() {}
    fun onInvisible() {}
}
