/*
 * Shared no-argument function object that does nothing, for places that require a callback.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

internal object ConsultantEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
