package com.health.liaoyu.entity.vip

import com.health.liaoyu.api.ApiModel
import com.health.liaoyu.entity.BirthData

/**
 * Fields with private setters are filled only by deserialization; count, selected and label stay
 * writable for local state.
 */
class RecommendListBean : BirthData(), ApiModel {
    var count: Int = 0
    var selected: Boolean = false
    var label: String = ""
    var rank: Int = 0
        private set
    var iconUrl: String = ""
        private set
    var title: String = ""
        private set
    // The JSON "type" lands in BirthData's type field, which this class inherits.
}
