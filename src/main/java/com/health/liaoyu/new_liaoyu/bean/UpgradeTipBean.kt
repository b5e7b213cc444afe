/*
 * Holds version, change text, url, popup frequency and force flag, all nullable; implementing
 * Serializable lets instances go through Java object serialization.
 */
package com.health.liaoyu.new_liaoyu.bean

import java.io.Serializable

data class UpgradeTipBean(
    val id: Int?,
    val version_code: Int?,
    val version_name: String?,
    val changes: String?,
    val url: String?,
    val popup_frequency: Int?,
    val force_update: Int?
): Serializable
