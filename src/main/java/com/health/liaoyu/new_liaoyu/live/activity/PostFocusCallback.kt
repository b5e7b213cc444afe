/*
 * Wraps another action and runs it unchanged when invoked.
 */
package com.health.liaoyu.new_liaoyu.live.activity

class PostFocusCallback(private val next: Function0<Unit>) : Function0<Unit> {
    override fun invoke() {
        next.invoke()
    }
}
