/*
 * Wraps the banner list that Gson reads from the JSON key "items".
 */
package com.health.liaoyu.app.entity.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ResponseBannerList(
    @SerializedName("items")
    var bannerList: ArrayList<BannerBean>? = ArrayList()
)
