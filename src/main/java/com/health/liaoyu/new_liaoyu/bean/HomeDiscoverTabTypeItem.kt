/*
 * One tab entry: id is non-null, while icon, name and uri may be null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class HomeDiscoverTabTypeItem(
    val icon: String?,
    val id: String,
    val name: String?,
    val uri: String?
)
