package com.health.liaoyu.new_liaoyu.bean

/**
 * tag holds ids, while keyword holds the tag name as text.
 */
data class OpenLiveBody(
    val tag: ArrayList<String>,  // 标签id
    val cover: String,  // 封面
    val keyword: String,    // 标签名称
    val type: Int   // 类型
)
