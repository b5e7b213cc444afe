/*
 * Immutable value holder pairing an integer status with an integer use_iap.
 */
package com.health.liaoyu.new_liaoyu.bean

data class AppStarAudit(
    val status: Int,
    val use_iap: Int
)
