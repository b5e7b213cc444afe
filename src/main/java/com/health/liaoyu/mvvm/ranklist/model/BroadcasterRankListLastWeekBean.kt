/*
 * Models one last-week ranking entry with follow and living flags, a tab name, a uri and a nested
 * user. Only tabName and user have getters, so isFollow, isLiving and uri are parsed but not
 * exposed here. user starts as an empty BroadcasterRankListUserBean.
 */
package com.health.liaoyu.mvvm.ranklist.model

import com.google.gson.annotations.SerializedName
import com.health.liaoyu.api.ApiModel
import java.io.Serializable

class BroadcasterRankListLastWeekBean : ApiModel, Serializable {


    @SerializedName(value = "is_follow")
    private var isFollow: Int = 0

    @SerializedName(value = "is_living")
    private var isLiving: Int = 0

    @SerializedName(value = "tab_name")
    private var tabName: String = ""


    @SerializedName(value = "uri")
    private var uri: String = ""


    @SerializedName(value = "user")
    private var user: BroadcasterRankListUserBean = BroadcasterRankListUserBean()

    fun getTabName(): String {
        return this.tabName
    }


    fun getUser(): BroadcasterRankListUserBean {
        return this.user
    }


}
