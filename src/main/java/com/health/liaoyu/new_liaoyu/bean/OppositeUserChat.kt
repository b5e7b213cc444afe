/*
 * Holds nullable chat details for a user; Gson maps the JSON key "data" onto oppositeUserData.
 */
package com.health.liaoyu.new_liaoyu.bean

import com.google.gson.annotations.SerializedName

data class OppositeUserChat(
    val ask_authorization_status: Int?,
    val introduce: String?,
    val labels: List<String>?,
    val price: Int?,
    val live_uri: String?,
    @SerializedName("data") val oppositeUserData: List<OppositeUserData>?
)
