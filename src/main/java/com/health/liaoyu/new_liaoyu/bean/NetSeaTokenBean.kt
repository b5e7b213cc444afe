/*
 * Holds an account id and its token together as one immutable value.
 */
package com.health.liaoyu.new_liaoyu.bean

data class NetSeaTokenBean(
    val accid: String,
    val token: String
)
