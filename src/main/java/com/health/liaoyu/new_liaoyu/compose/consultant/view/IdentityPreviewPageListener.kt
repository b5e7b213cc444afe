/*
 * Singleton Int listener that ignores every page index passed in.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant.view

object IdentityPreviewPageListener : (Int) -> Unit {
    override fun invoke(index: Int) = Unit
}
