/*
 * Wraps a no-argument callback so that invoking this object simply invokes it.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant.view

class GoodFieldViewCallback(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
