/*
 * Gson maps the JSON key bank_list to this nullable list of strings.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel

import com.google.gson.annotations.SerializedName

data class AddBankListBean(
    @SerializedName("bank_list")
    val bankList: ArrayList<String>?
)
