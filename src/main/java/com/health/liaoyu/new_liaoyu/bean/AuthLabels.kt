/*
 * Groups an optional icon, name and uri, each nullable string.
 */
package com.health.liaoyu.new_liaoyu.bean

data class AuthLabels(
    val icon: String?,
    val name: String?,
    val uri: String?
)
