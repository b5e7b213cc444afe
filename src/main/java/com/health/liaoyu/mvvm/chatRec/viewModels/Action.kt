/*
 * Holds two ActionBean entries that Gson maps from the JSON keys left and right. Each starts as an
 * empty ActionBean, which stays in place when its key is absent.
 */
package com.health.liaoyu.mvvm.chatRec.viewModels

import com.google.gson.annotations.SerializedName
import com.health.liaoyu.api.ApiModel
import java.io.Serializable

class Action : ApiModel, Serializable {

    @SerializedName(value = "left")
    private var left= ActionBean()
    @SerializedName(value = "right")
    private var right= ActionBean()


    fun getLeft(): ActionBean {
        return this.left
    }

    fun getRight(): ActionBean {
        return this.right
    }
}
