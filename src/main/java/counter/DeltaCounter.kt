/*
 * Holds a mutable running total that add() increases by each given delta.
 */
package counter

/**
 * 增量统计计数
 */
data class DeltaCounter(var count: Int = 0) {
    fun add(i: Int) {
        count += i
    }
}
