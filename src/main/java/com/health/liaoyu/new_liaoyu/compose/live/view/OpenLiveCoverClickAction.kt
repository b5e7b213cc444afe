/*
 * Adapts a no-argument callback into a () -> Unit object whose invoke simply calls it.
 */
package com.health.liaoyu.new_liaoyu.compose.live.view

class OpenLiveCoverClickAction(
    private val onClick: () -> Unit
) : () -> Unit {
    override fun invoke() = onClick()
}
