/*
 * Gson fills uid, nickname and avatar from keys of the same names and keeps the initial values
 * when a key is absent. Serializable lets an entry travel as a Bundle or Intent extra.
 */
package com.health.liaoyu.mvvm.ranklist.model

import com.google.gson.annotations.SerializedName
import com.health.liaoyu.api.ApiModel
import java.io.Serializable

/**
 * The broadcaster of a last-week ranking entry.
 */
class BroadcasterRankListUserBean : ApiModel, Serializable {

    @SerializedName(value = "uid")
    var uid: Int = 0

    @SerializedName(value = "nickname")
    var nickname: String = ""

    @SerializedName(value = "avatar")
    var avatar: String = ""
}
