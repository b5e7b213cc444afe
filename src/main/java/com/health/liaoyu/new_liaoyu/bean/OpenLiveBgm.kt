/*
 * Each instance pairs a name string with a src string; OpenLiveItem.bgms lists them.
 */
package com.health.liaoyu.new_liaoyu.bean

data class OpenLiveBgm(
    val name: String,
    val src: String
)
