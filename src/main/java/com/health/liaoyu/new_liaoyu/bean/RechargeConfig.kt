package com.health.liaoyu.new_liaoyu.bean

import java.io.Serializable

/**
 * 充值配置 充值金额列表数据
 */
data class RechargeConfig(
    /**
     * 默认选择
     * 1为默认内容
     */
    var default: Int?,
    /**
     * 钻石数
     */
    val num: Int?,
    /**
     * 单钻金额 单位:分
     */
    val price: Int?
): Serializable
