/*
 * An action for the "more" popup whose invoke does nothing.
 */
package com.health.liaoyu.new_liaoyu.im.activity

object NewImChatMorePopupNoop1 : () -> Unit {
    override fun invoke() {
        // 目前什么都不干
    }
}
