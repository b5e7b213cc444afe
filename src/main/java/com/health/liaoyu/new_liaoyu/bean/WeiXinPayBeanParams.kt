/*
 * Holds payment request fields such as prepay id, nonce, timestamp and sign, all of which may be
 * null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class WeiXinPayBeanParams(
    val appId: String?,
    val nonceStr: String?,
    val packageValue: String?,
    val partnerId: String?,
    val prepayId: String?,
    val sign: String?,
    val timeStamp: Int?
)
