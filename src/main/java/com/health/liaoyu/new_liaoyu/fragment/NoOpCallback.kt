/*
 * A shared callback that does nothing, for callers that require one.
 */
package com.health.liaoyu.new_liaoyu.fragment

internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
