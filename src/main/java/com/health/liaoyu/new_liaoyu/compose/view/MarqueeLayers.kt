/*
 * Private enum naming three layers: main text, secondary text and edge gradient.
 */
package com.health.liaoyu.new_liaoyu.compose.view

private enum class MarqueeLayers { MainText, SecondaryText, EdgesGradient }
