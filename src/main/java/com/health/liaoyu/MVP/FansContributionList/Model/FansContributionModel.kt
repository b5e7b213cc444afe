/*
 * A thin model that hands the anchor's uid and the caller's callback straight to
 * LiaoyuApi.getFansContribution.
 */
package com.health.liaoyu.MVP.FansContributionList.Model

import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.app.api.LiaoyuApi

/**
 * Loads the fans ranking of an anchor.
 */
class FansContributionModel {
    fun getContributionList(uid: String, callback: ApiCallback<FansContributionList>) {
        LiaoyuApi.getFansContribution(uid, callback)
    }
}
