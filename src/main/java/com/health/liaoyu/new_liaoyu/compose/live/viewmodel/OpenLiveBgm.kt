/*
 * Pairs a name with a src string; Serializable, so it fits in Java serialization.
 */
package com.health.liaoyu.new_liaoyu.compose.live.viewmodel

import java.io.Serializable

data class OpenLiveBgm(
    val name: String,
    val src: String
) : Serializable
