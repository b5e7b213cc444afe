/*
 * Singleton no-argument function whose invocation does nothing at all.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant.view

object IdentityPreviewDismissAction : () -> Unit {
    override fun invoke() = Unit
}
