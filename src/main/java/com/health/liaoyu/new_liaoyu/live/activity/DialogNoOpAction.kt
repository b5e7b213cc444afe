/*
 * Zero-argument action that does nothing, for places that require a callback.
 */
package com.health.liaoyu.new_liaoyu.live.activity

class DialogNoOpAction : Function0<Unit> {
    override fun invoke() {
        // no operation
    }
}
