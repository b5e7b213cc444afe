/*
 * Singleton no-argument function whose invocation has no effect.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant.view

object IdentityPreviewNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
