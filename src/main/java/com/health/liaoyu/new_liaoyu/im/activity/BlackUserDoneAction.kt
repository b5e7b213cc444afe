/*
 * Completion callback with an empty body; invoking it does nothing.
 */
package com.health.liaoyu.new_liaoyu.im.activity

private object BlackUserDoneAction : () -> Unit {
    override fun invoke() {
    }
}
