/*
 * Singleton Int listener that ignores every index it receives.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant.view

object IdentityPreviewIndexListener : (Int) -> Unit {
    override fun invoke(index: Int) = Unit
}
