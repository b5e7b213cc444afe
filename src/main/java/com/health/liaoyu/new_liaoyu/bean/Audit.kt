/*
 * Holds two required integers, status and use_iap, with no defaults.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Audit(
    val status: Int,
    val use_iap: Int,
)
