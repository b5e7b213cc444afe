/*
 * Groups two lists that Gson fills from the current and last_week keys, typed as
 * BroadcasterRankListCurrentBean and BroadcasterRankListLastWeekBean. Both start empty, so a
 * missing key yields an empty list rather than null.
 */
package com.health.liaoyu.mvvm.ranklist.model

import com.google.gson.annotations.SerializedName
import com.health.liaoyu.api.ApiModel
import java.io.Serializable

class BroadcasterRankListBean : ApiModel, Serializable {

    @SerializedName(value = "current")
    private var current: ArrayList<BroadcasterRankListCurrentBean> = arrayListOf()

    @SerializedName(value = "last_week")
    private var lastWeek: ArrayList<BroadcasterRankListLastWeekBean> = arrayListOf()


    fun getCurrent(): ArrayList<BroadcasterRankListCurrentBean> {
        return this.current
    }

    fun getLastWeek(): ArrayList<BroadcasterRankListLastWeekBean> {
        return this.lastWeek
    }
}
