/*
 * Describes a button through nullable texts and a mutable clickTime that callers must always
 * supply.
 */
package com.health.liaoyu.new_liaoyu.bean

data class FastButton(
        val action: String?,
        val msg: String?,
        val name: String?,
        val uri: String?,
        var clickTime:Long
)
