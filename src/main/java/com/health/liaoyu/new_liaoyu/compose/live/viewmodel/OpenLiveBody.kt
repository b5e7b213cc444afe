/*
 * Bundles an integer tag list, cover, keyword and type; all non-null, Serializable.
 */
package com.health.liaoyu.new_liaoyu.compose.live.viewmodel

import java.io.Serializable
import java.util.ArrayList

data class OpenLiveBody(
    val tag: ArrayList<Int>,
    val cover: String,
    val keyword: String,
    val type: Int
) : Serializable
