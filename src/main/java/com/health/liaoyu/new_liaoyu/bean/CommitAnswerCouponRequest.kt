/*
 * Bundles content and price with the flags show_history and no_repetition, which default to 0,
 * plus answer_number and coupon_id, which default to null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class CommitAnswerCouponRequest(
    val content: String?,
    val price: Int?,
    val show_history:Int = 0, //是否从同步到回答页
    val no_repetition:Int = 0, //是否是不可重复
    val answer_number:Int?=null, //可领取次数
    val coupon_id:Int?=null //优惠劵id
)
