package com.health.liaoyu.new_liaoyu.bean

/**
 * 默认
 */
data class DefaultBean(
    val status: Int,
    val msg:String? = ""
)
