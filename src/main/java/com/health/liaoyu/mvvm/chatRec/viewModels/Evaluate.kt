/*
 * Holds one evaluation entry parsed by Gson: uid, avatar and content, defaulting to 0 and empty
 * strings. Only avatar and content have getters; uid has none.
 */
package com.health.liaoyu.mvvm.chatRec.viewModels

import com.google.gson.annotations.SerializedName
import com.health.liaoyu.api.ApiModel
import java.io.Serializable

class Evaluate : ApiModel, Serializable {

    @SerializedName(value = "uid")
    private  var uid: Int = 0


    @SerializedName(value = "avatar")
    private  var avatar: String = ""


    @SerializedName(value = "content")
    private  var content: String = ""

    fun getAvatar(): String {
        return this.avatar
    }

    fun getContent(): String {
        return this.content
    }

}
