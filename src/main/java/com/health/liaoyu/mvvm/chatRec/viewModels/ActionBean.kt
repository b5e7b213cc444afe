/*
 * Pairs a uri with a name, read by Gson from JSON. Both start as empty strings and can only be
 * read through getters.
 */
package com.health.liaoyu.mvvm.chatRec.viewModels

import com.google.gson.annotations.SerializedName
import com.health.liaoyu.api.ApiModel
import java.io.Serializable

class ActionBean : ApiModel, Serializable {

    @SerializedName(value = "uri")
    private var uri = ""


    @SerializedName(value = "name")
    private var name = ""

    fun getUri(): String {
        return this.uri
    }

    fun getName(): String {
        return this.name
    }
}
