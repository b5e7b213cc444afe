/*
 * Each loadRankList call starts a new request with the given referrer. Only a non-null result is
 * posted to rankData, so rankData keeps the last good ranking when a result is null or the request
 * fails.
 */
package com.health.liaoyu.mvvm.ranklist.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.app.api.LiaoyuApi

/**
 * Holds the broadcaster rankings (the current tabs and last week's winners) of the rank page.
 */
class RankListViewModel : ViewModel() {
    val rankData = MutableLiveData<BroadcasterRankListBean>()

    fun loadRankList(referrer: String) {
        LiaoyuApi.getBroadcasterRankList(referrer, object : ApiCallback<BroadcasterRankListBean>() {
            override fun onSuccess(code: Int, t: BroadcasterRankListBean?) {
                if (t != null) rankData.value = t
            }
        })
    }
}
