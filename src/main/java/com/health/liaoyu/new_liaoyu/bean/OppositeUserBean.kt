/*
 * Bundles one user's areas, chat and profile data with mutable integer block and follow flags.
 */
package com.health.liaoyu.new_liaoyu.bean

data class OppositeUserBean(
    val areas: List<OppositeUserArea>,
    val chat: OppositeUserChat?,
    val user: OppositeUserUser?,
    val tips:List<String>?,
    val fast_button: List<FastButton>?,
    var is_black: Int = 0,
    var is_follow: Int = 0
) {
    fun isBlack(): Boolean {
        return is_black == 1
    }

    /**
     * Stores 1 or 0, so isBlack reads back the same Boolean.
     */
    fun setBlack(is_black: Boolean) {
        this.is_black = if (is_black) 1 else 0
    }

}
