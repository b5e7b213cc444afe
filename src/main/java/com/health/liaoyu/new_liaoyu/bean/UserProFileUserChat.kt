/*
 * Holds a profile's chat details: audio, gift count, introduction, photos, labels, extra data
 * entries and authentication labels.
 */
package com.health.liaoyu.new_liaoyu.bean

import com.google.gson.annotations.SerializedName

/**
 * SerializedName makes Gson read the JSON key "data" into dataList.
 */
data class UserProFileUserChat(
    val audio: AppAudioBean?,
    val gift_cnt: Int? = null,
    val introduce: String?,
    val photos: List<UserProFilePhoto>?,
    val labels: ArrayList<String>?,
    @SerializedName("data")
    val dataList: List<OppositeUserData>?,
    val auth_labels: List<AuthLabels>?,
)
