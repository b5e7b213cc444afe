/*
 * Decides which track index plays next or previous for three modes: sequential with wrap-around,
 * single-track loop and shuffle. The mode is cycled by toggleMode. Shuffle mode keeps a shuffled
 * order list and a history of indices it has returned, so that going back can retrace them. All
 * state lives in this single object and is shared by every caller.
 */
package player

/**
 * 播放顺序
 * 0 - 顺序播放，到末尾后回到第一首
 * 1 - 单曲循环
 * 2 - 随机播放
 */
object PlayOrder {
    @Suppress("PropertyName")
    private var history: MutableList<Int> = arrayListOf()// 历史播放
    private var order: MutableList<Int> = arrayListOf()// 随机播放序列
    private var mode = 0
    private var index = 0

    private fun onIndex(index: Int) {
    }

    /**
     * This rebuilds order as 0 until last. In shuffle mode it reshuffles the list and resets index
     * to 0.
     */
    private fun reset(last: Int) {
        order.clear()
        for (i in 0 until last) {
            order.add(i)
        }

        if (mode == 2) {//随机播放
            order.shuffle()
            index = 0
            onIndex(-1)
        }

    }

    /**
     * nextIndex calls reset on every call, so a shuffled forward pick is order[0] of a fresh
     * shuffle. In sequential mode with 3 tracks, item 2 wraps to 0 and item 0 goes to 1.
     */
    fun nextIndex(forward: Boolean?, fixedCount: Int, activeItem: Int = -1): Int {
        if (fixedCount == 1) {
            return 0
        }
        reset(fixedCount)
        if (mode == 1) {//单曲循环
            if (forward!!) {
                return if (activeItem < 0) 0 else activeItem
            }//逆播则下面
        }
        if (mode == 2) {//随机播放
            onIndex(order[index])
            history.add(order[index])
            return order[index]
        }

        val last = fixedCount - 1
        if (activeItem == last) {
            return 0//回到最上
        } else if (activeItem < last) {
            return activeItem + 1
        }
        return activeItem
    }

    @Suppress("UNUSED_VALUE")
    fun previousIndex(fixedCount: Int, activeItem: Int = -1): Int {
        if (fixedCount == 1) {
            return 0
        }
        if (mode == 1) {//单曲循环
            return if (activeItem < 0) 0 else activeItem
        }
        if (mode == 2) {//随机播放
            if (history.size > 0) {
                //往前
                if (history.size > 1) {
                    history.removeAt(history.lastIndex)
                }
                index = history.last()
                onIndex(index)
            } else {
                index--
                if (index < 0) {
                    index = fixedCount - 1
                }
                index = order[index]
                onIndex(index)
            }
            return index
        }

        // Going back from the first item wraps to the last; for example, with 3 tracks, item 0
        // goes to 2.
        if (activeItem == 0) {
            return fixedCount - 1
        } else if (activeItem > 0) {
            return activeItem - 1
        }
        return activeItem
    }

    // 切换模式
    fun toggleMode(): Int {
        mode++;
        mode %= 3;
        return mode
    }

    fun getMode() = mode
}
