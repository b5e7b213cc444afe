/*
 * Private pair holding a text width and its container width as integers.
 */
package com.health.liaoyu.new_liaoyu.compose.view

private data class TextLayoutInfo(val textWidth: Int, val containerWidth: Int)
