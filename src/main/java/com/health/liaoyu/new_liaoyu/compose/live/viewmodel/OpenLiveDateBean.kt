/*
 * Wraps an OpenLiveItem with a nullable msg and an integer status.
 */
package com.health.liaoyu.new_liaoyu.compose.live.viewmodel

import java.io.Serializable

data class OpenLiveDateBean(
    val item: OpenLiveItem,
    val msg: String?,
    val status: Int
) : Serializable
