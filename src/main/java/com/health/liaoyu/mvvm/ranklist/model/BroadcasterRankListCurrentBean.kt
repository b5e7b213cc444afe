/*
 * Models one tab of current ranking data: an is_default flag, a tab name and the ranked items. The
 * items reuse ChatRecommItemsBean, so each entry carries the same fields as a chat recommendation.
 * Defaults are 0, an empty string and an empty list.
 */
package com.health.liaoyu.mvvm.ranklist.model

import com.google.gson.annotations.SerializedName
import com.health.liaoyu.api.ApiModel
import com.health.liaoyu.mvvm.chatRec.viewModels.ChatRecommItemsBean
import java.io.Serializable

class BroadcasterRankListCurrentBean : ApiModel, Serializable {

    @SerializedName(value = "is_default")
    private var isDefault: Int = 0

    @SerializedName(value = "tab_name")
    private var tabName: String = ""

    @SerializedName(value = "items")
    private var items: ArrayList<ChatRecommItemsBean> = arrayListOf()


    fun getTabName(): String {
        return this.tabName
    }

    fun getIsDefault(): Int {
        return this.isDefault
    }

    fun getItems(): ArrayList<ChatRecommItemsBean> {
        return this.items
    }

}
