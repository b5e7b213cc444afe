/*
 * Holds five strings; Gson maps localid, uid and secret to x:localid, x:uid, x:secret.
 */
package com.health.liaoyu.new_liaoyu.bean

import com.google.gson.annotations.SerializedName

data class UploadUrlBody(
    val key: String,
    val token: String,
    @SerializedName("x:localid")
    val localid: String,
    @SerializedName("x:uid")
    val uid: String,
    @SerializedName("x:secret")
    val secret: String
)
