/*
 * Adapts a no-argument callback into a () -> Unit object that forwards invoke.
 */
package com.health.liaoyu.new_liaoyu.compose.live.view

class OpenLiveLabelClickAction(private val onClick: () -> Unit) : () -> Unit {
    override fun invoke() = onClick()
}
