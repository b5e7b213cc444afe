/*
 * Holds a nullable order_id, params and pay_type; each must be passed, as none has a default.
 */
package com.health.liaoyu.new_liaoyu.bean

data class ZFBPayBean(val order_id: Int?, val params: String?, val pay_type: String?)
