/*
 * Carries a nested payload of audit, version, chat, alert and service objects; Gson fills xyBean
 * from the JSON key "xinyu", and last_update_nickname_time defaults to zero.
 */
package com.health.liaoyu.new_liaoyu.bean

import com.google.gson.annotations.SerializedName

data class AppStarBean(
    val audit: Audit,
    val last_update_nickname_time: Int = 0,
    val latest_version: LatestVersion,
    val official_account: List<Int>,
    val operations: RecommendChat?,
    val recommend_chat: RecommendChat?,
    val service_accid: String?,
    val supervises: RecommendChat?,
    val uri: String?,
    val alert: Alert?,
    val service: Service?,
    @SerializedName("xinyu")
    val xyBean: AuditStatusXyBean?
)
