package com.health.liaoyu.new_liaoyu.bean

/**
 * 咨询师列表筛选
 */
data class ConsultantFilterList(
    val name: String?,
    val show: Int,
    val alias: String?
)
