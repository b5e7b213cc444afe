/*
 * Models a live user response for Gson: top-level uid, avatar and nickname, and a nested profile
 * read from the JSON key "user".
 */
package com.health.liaoyu.app.entity.response

import com.google.gson.annotations.SerializedName

data class LiveUserResp(
    var uid: Int? = 0,
    var avatar: String? = "",
    var nickname: String? = "",
    @SerializedName("user")
    var liveUser: LiveUserProfileBean? = null,
) {

    class LiveUserProfileBean {
        var uid: Int? = 0
        var avatar: String? = ""
        var nickname: String? = ""
        var is_follow: Int? = -1
    }
}
