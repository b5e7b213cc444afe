/*
 * API model pairing a list of UpdateCareBeanItem entries with a title, both read-only from
 * outside.
 */
package com.health.liaoyu.entity.vip

import com.health.liaoyu.api.CommonArrayResp
import com.health.liaoyu.api.ApiModel

class UpdateCareListBean : ApiModel {
    var items: CommonArrayResp<UpdateCareBeanItem> = CommonArrayResp()
        private set
    var title: String = ""
        private set
}
