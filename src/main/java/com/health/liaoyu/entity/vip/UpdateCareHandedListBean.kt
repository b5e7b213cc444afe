/*
 * API model for a page of string items, with its page number and total count, all read-only from
 * outside.
 */
package com.health.liaoyu.entity.vip

import com.health.liaoyu.api.CommonArrayResp
import com.health.liaoyu.api.ApiModel

class UpdateCareHandedListBean : ApiModel {
    var items: CommonArrayResp<String> = CommonArrayResp()
        private set
    var page: Int = 0
        private set
    var total: Int = 0
        private set
}
