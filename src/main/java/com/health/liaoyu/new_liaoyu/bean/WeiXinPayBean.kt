/*
 * Bundles an order id, its payment parameters and a pay type string.
 */
package com.health.liaoyu.new_liaoyu.bean

data class WeiXinPayBean(
    val order_id: Int?,
    val params: WeiXinPayBeanParams?,
    val pay_type: String?
)
