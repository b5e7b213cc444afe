/*
 * Gson model of an anchor's fans ranking: one RankData for the week and one for the month, each a
 * hint plus Fan entries. All of it is Serializable so it can be passed in an intent or bundle.
 */
package com.health.liaoyu.MVP.FansContributionList.Model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An anchor's fans ranked by what they gave this week and this month.
 */
class FansContributionList : Serializable {
    /**
     * Either ranking may be absent from the JSON, so both stay nullable.
     */
    @SerializedName("week_data")
    var weekData: RankData? = null

    @SerializedName("month_data")
    var monthData: RankData? = null

    /**
     * One ranking: its fans, best first, and the hint shown above it.
     */
    class RankData : Serializable {
        var hint: String? = null
        var items: ArrayList<Fan>? = null
    }

    class Fan : Serializable {
        var uid: Int = 0
        var name: String? = null
        var avatar: String? = null

        /**
         * What the fan gave, in the app's coins.
         */
        var value: Int = 0
    }
}
