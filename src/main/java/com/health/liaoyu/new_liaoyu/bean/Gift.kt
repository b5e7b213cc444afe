/*
 * Immutable value pairing a gift's count and name with giftUrl and svgUrl.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Gift(
    val giftCnt: Int,
    val giftName: String,
    val giftUrl: String,
    val svgUrl:String
)
