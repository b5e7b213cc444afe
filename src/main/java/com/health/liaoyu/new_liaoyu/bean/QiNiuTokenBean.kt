/*
 * Holds an upload token, an action and an expiry number, each of which may be null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class QiNiuTokenBean(
    val upload_token: String?,
    val action: String?,
    val expires: Int?,
)
