/*
 * Process-wide singleton that lazily creates one builder and one float window bound to it, so both
 * share one configuration.
 */
package com.health.liaoyu.new_liaoyu.view.float_window

object FloatWindow {

    private val builderLazy = lazy { FloatWindowBuilder() }
    private val floatWindowLazy = lazy { FloatWindowImpl(resolveBuilder()) }

    private fun resolveBuilder() = builderLazy.value
    private fun resolveFloatWindow() = floatWindowLazy.value

    fun getFloatWindow(): FloatWindowControl = resolveFloatWindow()

    fun getBuilder(): FloatWindowBuilder = resolveBuilder()
}
