package com.health.liaoyu.new_liaoyu.bean

import java.io.Serializable

/**
 * Only userToken lacks a default, so every instance must supply it; the other fields fall back to
 * empty strings or zero.
 */
data class RetrofitHeaderBean(
    val versionName: String = "",//版本号
    val manufacturerName: String = "", // 制造商名称
    val systemModel: String = "",      // 系统型号
    val sdkVersion: Int = 0,      // SDK 版本号
    val systemLanguage: String = "",// 系统语言
    val channelID: String = "",        // 渠道 ID
    val materialHash: String = "",     // 材料哈希
    val productKey: String = "",       // 产品密钥
    val udid: String = "",             // 设备 UDID
    val userToken: String              // 用户令牌
):Serializable
