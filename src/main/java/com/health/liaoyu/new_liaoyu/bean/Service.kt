/*
 * Groups four nullable strings, so each field needs a null check before use.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Service(
    val avatar: String?,
    val message: String?,
    val name: String?,
    val uri: String?
)
