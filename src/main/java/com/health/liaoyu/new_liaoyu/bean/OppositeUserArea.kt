/*
 * Describes one area entry; only name is required, the rest default to null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class OppositeUserArea(
    val img:String? = null,
    val src:Int? = null,
    val name: String,
    val uri: String? = null,
    val type: String? = null
)
