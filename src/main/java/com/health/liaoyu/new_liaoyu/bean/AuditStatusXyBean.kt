/*
 * Wraps one nullable uri; AppStarBean receives it under the "xinyu" key.
 */
package com.health.liaoyu.new_liaoyu.bean

data class AuditStatusXyBean(
    val uri: String?
)
