/*
 * Nullable name and uri pair, used as the type of HomeDiscoverLiveBean.button.
 */
package com.health.liaoyu.new_liaoyu.bean

data class HomeDiscoverLiveButton(
    val name: String?,
    val uri: String?
)
